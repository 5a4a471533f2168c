package com.selrelix.selrelix_sdk.data.utils.aglogs;

/**
 * Which builds a log line is meant for; BOTH: debug and release alike.
 */
public enum AGLogEnvironment {
    BOTH
}
