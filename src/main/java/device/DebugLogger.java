/*
 * Lazily created singleton that writes a class, method and description entry to the Android debug
 * log under a tag built from two caller strings; nothing is written unless the verbose flag is
 * set.
 */
package device;

import android.util.Log;

public class DebugLogger {

    private static DebugLogger instance;

    private DebugLogger() { }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized DebugLogger getInstance() {
        if (instance == null) {
            instance = new DebugLogger();
        }
        return instance;
    }

    public void log(Object object, String loggerType, String value, String method, String functionalError, boolean isVerbose) {

        // The tag joins loggerType and value with an underscore, e.g. "AUTH" and "LOGIN" give
        // "AUTH_LOGIN". It is built outside the try so the catch can reuse it.
        String tag = String.format("%s_%s", loggerType, value);
        try {

            String classInfo = String.format("CLASS=%s", object.getClass().getSimpleName());
            String methodInfo = String.format("METHOD=%s", method);
            String functionalStackInfo = String.format("DESCRIPTION=%s", functionalError);

            String logInformation = String.format("%s%n%s%n%s", classInfo, methodInfo, functionalStackInfo);
            if (isVerbose) {
                Log.d(tag, "------------------------------------------------");
                Log.d(tag, logInformation);
            }

        } catch (OutOfMemoryError err) {
            // Formatting a huge description can exhaust memory; a short warning is logged instead
            // of the entry.
            Log.w(tag, "The log description is too much long for show.");
        }

    }

}
