package com.selrelix.didm_auth.utils;

import java.nio.charset.StandardCharsets;

/**
 * Text of encoder output bytes (UTF-8).
 */
public final class ByteUtils {

    private ByteUtils() {
    }

    public static String bytesToString(byte[] data) {
        return data == null ? null : new String(data, StandardCharsets.UTF_8);
    }
}
