package com.selrelix.selrelix_sdk.data.utils.aglogs;

import android.util.Log;

/**
 * The level a log line is written at.
 */
public enum AGLogType {
    INFO(Log.INFO);

    public final int priority;

    AGLogType(int priority) {
        this.priority = priority;
    }
}
