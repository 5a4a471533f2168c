package com.selrelix.selrelix_sdk.data.utils.aglogs;

/**
 * The SDK feature a log line belongs to; it leads the line.
 */
public enum AGLogFeatures {
    GENERAL
}
