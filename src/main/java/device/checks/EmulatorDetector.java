/*
 * Builds one emulator check from the detection types listed in the dynamic device properties. The
 * constructor runs buildDetection once and keeps the result. isEmulator then runs that stored
 * check on each call.
 */
package device.checks;

import android.content.Context;

import device.DebugLogger;
import device.StackUtils;

import net.teldalix.dsb.device_protector.emulatorstate.detection.EmulatorDetectionAbstract;
import net.teldalix.dsb.device_protector.emulatorstate.detection.GeneralEmulatorDetection;
import net.teldalix.dsb.device_protector.emulatorstate.detection.PathEmulatorDetection;
import net.teldalix.dsb.device_protector.emulatorstate.detection.SystemPropertiesEmulatorDetection;
import net.teldalix.dsb.device_protector.emulatorstate.entities.EmulatorDetectionConfiguration;
import net.teldalix.dsb.device_protector.properties.DeviceDynamicProperties;

public class EmulatorDetector {
    private final Context context;
    private final EmulatorDetectionAbstract detection;
    private final Object owner = this;

    public EmulatorDetector(Context context, DeviceDynamicProperties deviceDynamicProperties) {
        this.context = context;
        // The detection chain is fixed here; later changes to the properties object do not reach
        // this instance.
        this.detection = this.buildDetection(deviceDynamicProperties);
    }

    private EmulatorDetectionAbstract merge(EmulatorDetectionAbstract detectionBase, EmulatorDetectionAbstract detections) {
        return EmulatorDetectionAbstract.chain(detectionBase, detections);
    }

    /**
     * Walks the configured detection types in order and folds each new detector into the
     * accumulated one through EmulatorDetectionAbstract.chain, passing the new one first. Null
     * properties, a null configuration list or a list with only unhandled values leaves the result
     * null. A type listed twice adds two detectors.
     */
    private EmulatorDetectionAbstract buildDetection(DeviceDynamicProperties deviceDynamicProperties){
        EmulatorDetectionAbstract detections = null;
        if (deviceDynamicProperties != null ) {
            if(deviceDynamicProperties.getEmulatorStateDetectionConfiguration() != null) {
                for (EmulatorDetectionConfiguration detection : deviceDynamicProperties.getEmulatorStateDetectionConfiguration()) {
                    DebugLogger.getInstance().log(owner, "DSB", "DEVICE_PROTECTOR", StackUtils.getCallerMethodName(2), "Emulator state configured: " + detection, true);
                    switch (detection) {
                        case PATHS:
                            detections = this.merge(new PathEmulatorDetection(this.context), detections);
                            break;
                        case SYSTEM_PROPERTIES:
                            detections = this.merge(new SystemPropertiesEmulatorDetection(this.context), detections);
                            break;
                        case GENERAL_DETECTION:
                            // General detection is the only type that takes the model and brand
                            // lists from the properties.
                            detections = this.merge(new GeneralEmulatorDetection(this.context, deviceDynamicProperties.getEmulatorModels(), deviceDynamicProperties.getEmulatorBrands()), detections);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
        return detections;
    }

    /**
     * A null chain, meaning nothing was configured, counts as not an emulator instead of failing.
     */
    public boolean isEmulator() {
        EmulatorDetectionAbstract detections = this.detection;
        return detections != null && detections.detect();
    }
}
