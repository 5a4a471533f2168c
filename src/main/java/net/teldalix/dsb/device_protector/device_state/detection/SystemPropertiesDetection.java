package net.teldalix.dsb.device_protector.device_state.detection;

import android.content.Context;

import net.teldalix.dsb.device_protector.device_state.entities.SystemPropertiesDetectionInformation;

/**
 * Detects a rooted device by system properties holding the given values.
 */
public class SystemPropertiesDetection extends AbstractDeviceStateDetection {

    public SystemPropertiesDetection(Context context, SystemPropertiesDetectionInformation detectionInformation) {
        super(context, detectionInformation);
    }

    /**
     * @see AbstractDeviceStateDetection#executeDetection()
     **/
    @Override
    public native boolean executeDetection();
}
