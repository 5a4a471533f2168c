package net.teldalix.dsb.device_protector.emulatorstate.detection;

import android.content.Context;

import device.DebugLogger;
import device.StackUtils;

/**
 * Chain of responsibility: each link runs its native check, and the first positive result ends the
 * walk.
 */
public abstract class EmulatorDetectionAbstract {
    private static final String NATIVE_LIBRARY = "dsb-sdk-native-lib";
    private static boolean nativeLibraryLoaded;
    private static Object tag = "EmulatorDetectionAbstract";
    private EmulatorDetectionAbstract nextEmulatorDetectionAbstract;
    public final Context context;

    static {
        try {
            System.loadLibrary(NATIVE_LIBRARY);
            nativeLibraryLoaded = true;
            DebugLogger.getInstance().log(tag, "DSB", "DEVICE_PROTECTOR",
                    StackUtils.getCallerMethodName(2), "Loaded DSB Emulator Library successfully", true);
        } catch (UnsatisfiedLinkError exception) {
            DebugLogger.getInstance().log(tag, "DSB", "DEVICE_PROTECTOR",
                    StackUtils.getCallerMethodName(2), "Can't loaded DSB Emulator Library: "+exception.getMessage(),
                    true);
        }
    }

    protected EmulatorDetectionAbstract(final Context context) {
        this.context = context;
    }

    /**
     * Links second after first and returns first. Any successor first already had is replaced, so
     * chaining a→b and then a→c drops b. A null second leaves first unchanged.
     */
    public static EmulatorDetectionAbstract chain(final EmulatorDetectionAbstract first,
                                                  final EmulatorDetectionAbstract second) {
        if (second != null) {
            first.setNextEmulatorDetection(second);
        }
        return first;
    }

    public void setNextEmulatorDetection(final EmulatorDetectionAbstract nextEmulatorDetectionAbstract) {
        this.nextEmulatorDetectionAbstract = nextEmulatorDetectionAbstract;
    }

    // Runs this native detection and, if nothing was found, the next one in the chain.
    public boolean detect() {
        boolean detected = false;
        // The native check runs only where the library loaded and the platform maps the name to
        // "libdsb-sdk-native-lib.so", as Android does. Elsewhere this link counts as not detected
        // and the chain moves on.
        if (nativeLibraryLoaded && System.mapLibraryName(
                NATIVE_LIBRARY).equals("lib" + NATIVE_LIBRARY + ".so")) {
            detected = executeDetection();
        }
        // The walk goes on only after a negative result, so later links never run once one
        // detects.
        if (!detected) {
            if (nextEmulatorDetectionAbstract != null) {
                detected = nextEmulatorDetectionAbstract.detect();
            }
        }

        return detected;
    }

    public native boolean executeDetection();
}
