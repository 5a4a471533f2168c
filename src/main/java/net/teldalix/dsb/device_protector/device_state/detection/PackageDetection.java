/*
 * Root check by installed packages: the constructor hands the context and package list to
 * AbstractDeviceStateDetection, and executeDetection is a native method, so the check itself runs
 * outside Java.
 */
package net.teldalix.dsb.device_protector.device_state.detection;

import android.content.Context;

import net.teldalix.dsb.device_protector.device_state.entities.PackagesDetectionInformation;

/**
 * Detects a rooted device by an installed dangerous package.
 */
public class PackageDetection extends AbstractDeviceStateDetection {

    public PackageDetection(Context context, PackagesDetectionInformation detectionInformation) {
        super(context, detectionInformation);
    }

    /**
     * @see AbstractDeviceStateDetection#executeDetection()
     **/
    @Override
    public native boolean executeDetection();
}
