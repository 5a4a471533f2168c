package com.selrelix.selrelix_sdk.data.utils.aglogs;

import android.util.Log;

/**
 * Writes one line, "[FEATURE] message", under the given tag at the level of the log type.
 */
public class AGLogs {

    private AGLogs() {
    }

    public static void print(String message, AGLogFeatures feature, String tag, AGLogType type, AGLogEnvironment environment) {
        Log.println(type.priority, tag, "[" + feature.name() + "] " + message);
    }
}
