package net.teldalix.dsb.device_protector.device_state.detection;

import android.content.Context;

import device.DebugLogger;
import device.StackUtils;

import net.teldalix.dsb.device_protector.device_state.entities.DetectionInformation;

/**
 * A device state detection that can be chained to a next detector.
 */
public abstract class AbstractDeviceStateDetection {

    /**
     * The class name is used as the tag because the static block runs before any instance exists.
     */
    private static final Object tag = AbstractDeviceStateDetection.class.getSimpleName();
    private static final String NATIVE_LIBRARY = "dsb-sdk-native-lib";

    private AbstractDeviceStateDetection nextDetector;
    private Context context;
    private DetectionInformation detectionInformation;

    static {
        // A missing library is only logged, so the class still loads; any later native call would
        // then throw UnsatisfiedLinkError.
        try {
            System.loadLibrary(NATIVE_LIBRARY);
            DebugLogger.getInstance().log(tag, "DSB","DEVICE_PROTECTOR",StackUtils.getCallerMethodName(2),"Loaded DSB Library successfully", true);
        } catch (UnsatisfiedLinkError ex) {
            DebugLogger.getInstance().log(tag, "DSB","DEVICE_PROTECTOR",StackUtils.getCallerMethodName(2),"Can't loaded DSB Library: "+ex.getMessage(), true);
        }
    }

    /**
     * Instantiates a new Abstract device state detection.
     *
     * @param context              the context
     * @param detectionInformation the detection information
     */
    public AbstractDeviceStateDetection(Context context, DetectionInformation detectionInformation) {
        this.context = context;
        this.detectionInformation = detectionInformation;
    }

    /**
     * Execute detection boolean.
     *
     * @return the boolean
     */
    public native boolean executeDetection();

    /**
     * Sets next detector.
     *
     * @param abstractDeviceStateDetection the abstract device state detection
     */
    public void setNextDetector(AbstractDeviceStateDetection abstractDeviceStateDetection) {
        // Replaces any existing successor, and null ends the chain here; a cycle would make detect
        // recurse without end.
        this.nextDetector = abstractDeviceStateDetection;
    }

    /**
     * Runs this detection and, if it detects nothing, the next detector in the chain.
     *
     * @return the boolean
     */
    public boolean detect() {
        boolean driverDetected = false;
        // mapLibraryName adds the platform prefix and suffix: dsb-sdk-native-lib becomes
        // libdsb-sdk-native-lib.so on Android and Linux. On other platforms the native check is
        // skipped. This does not confirm that the library actually loaded.
        if (System.mapLibraryName(NATIVE_LIBRARY).equals("libdsb-sdk-native-lib.so")) {
            driverDetected = executeDetection();
        }
        // The first detector that reports true stops the walk; later detectors run only after a
        // false.
        if (!driverDetected && nextDetector != null) {
            driverDetected = nextDetector.detect();
        }
        return driverDetected;
    }
}
