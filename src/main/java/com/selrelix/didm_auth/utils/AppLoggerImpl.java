package com.selrelix.didm_auth.utils;

import com.selrelix.selrelix_sdk.data.utils.LogMessagePriority;
import com.selrelix.selrelix_sdk.data.utils.LogUtils;

/**
 * AppLogger writing through LogUtils' prioritized warnings.
 */
public class AppLoggerImpl implements AppLogger {

    @Override
    public void log(String className, String methodName, String message, LogMessagePriority priority) {
        LogUtils.logWarningWithPriority(className, methodName, message, priority);
    }
}
