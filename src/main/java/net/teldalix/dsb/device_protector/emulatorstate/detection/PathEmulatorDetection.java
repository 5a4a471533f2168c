/*
 * Native emulator check whose only Java-side input is the emulator path array read from the SDK's
 * device properties at construction; that array can be null.
 */
package net.teldalix.dsb.device_protector.emulatorstate.detection;

import android.content.Context;

import app.auth.client.SdkController;

public class PathEmulatorDetection extends EmulatorDetectionAbstract {
    private final String[] paths;
    public PathEmulatorDetection(final Context context) {
        super(context);
        this.paths = SdkController.getInstance(context).getDeviceProperties().getEmulatorPaths();
    }

    @Override
    public native boolean executeDetection();
}
