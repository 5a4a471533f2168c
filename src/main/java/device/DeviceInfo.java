/*
 * Contract for reading and storing device and application metadata: SDK and OS versions,
 * application name, mobile ID, badge number, and a push notification provider paired with a phone
 * ID. Most hasChanged queries take a candidate value, while hasChangedMobileId takes none.
 */
package device;

import com.selrelix.selrelix_sdk.data.device.provider.PushNotificationProvider;

public interface DeviceInfo {

    String getSdkVersion();

    void setOsVersion(String osVersion);

    void savePushNotificationProvider(PushNotificationProvider pushNotificationProviderTest, String phoneId);

    void setBadgeNumber(String badgeNumber);

    boolean hasChangedMobileId();

    String getPhoneId();

    void setSdkVersion(String sdkVersion);

    String getPushNotificationProviderName();

    boolean hasChangedApplicationName(String appNameTest);

    String getApplicationName();

    void setApplicationName(String appNameTest);

    String getMobileID();

    String getBadgeNumber();

    boolean hasChangedMobileIdPushNotificationProvider(PushNotificationProvider pushNotificationProviderTest, String phoneId);

    boolean hasChangedOsVersion(String osVersion);

    String getOsVersion();

    boolean hasChangedSdkVersion(String sdkVersion);

}
