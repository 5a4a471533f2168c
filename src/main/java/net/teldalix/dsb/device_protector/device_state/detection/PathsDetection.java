package net.teldalix.dsb.device_protector.device_state.detection;

import android.content.Context;

import net.teldalix.dsb.device_protector.device_state.entities.PathsDetectionInformation;

/**
 * Detects a rooted device by the presence of one of the root paths.
 */
public class PathsDetection extends AbstractDeviceStateDetection {

    public PathsDetection(Context context, PathsDetectionInformation detectionInformation) {
        super(context, detectionInformation);
    }

    /**
     * @see AbstractDeviceStateDetection#executeDetection()
     **/
    @Override
    public native boolean executeDetection();
}
