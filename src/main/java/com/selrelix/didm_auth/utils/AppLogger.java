package com.selrelix.didm_auth.utils;

import com.selrelix.selrelix_sdk.data.utils.LogMessagePriority;

/**
 * Logging as injected into the feature classes: class, method, message and priority.
 */
public interface AppLogger {

    void log(String className, String methodName, String message, LogMessagePriority priority);

    default void logMessage(String className, String methodName, String message, LogMessagePriority priority) {
        log(className, methodName, message, priority);
    }
}
