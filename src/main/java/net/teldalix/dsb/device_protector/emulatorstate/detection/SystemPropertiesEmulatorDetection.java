/*
 * Native emulator check fed by the emulator system-property map from the SDK's device properties,
 * captured at construction; that getter returns an empty map, not null, when nothing is
 * configured.
 */
package net.teldalix.dsb.device_protector.emulatorstate.detection;

import android.content.Context;

import app.auth.client.SdkController;

import java.util.Map;

public class SystemPropertiesEmulatorDetection extends EmulatorDetectionAbstract {
    private final Map<String, String> systemProperties;
    public SystemPropertiesEmulatorDetection(Context context) {
        super(context);
        this.systemProperties = SdkController.getInstance(context).getDeviceProperties().getEmulatorSystemProperties();
    }


    @Override
    public native boolean executeDetection();
}
