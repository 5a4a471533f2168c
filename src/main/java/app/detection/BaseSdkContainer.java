/*
 * Abstract base that gives every subclass a fixed sdkContainer field set to
 * SdkContainerEnum.SDKCONTAINER.
 */
package app.detection;

import com.selrelix.selrelix_sdk.data.device.repository.SdkContainerEnum;

public abstract class BaseSdkContainer {
   public final SdkContainerEnum sdkContainer = SdkContainerEnum.SDKCONTAINER;
}
