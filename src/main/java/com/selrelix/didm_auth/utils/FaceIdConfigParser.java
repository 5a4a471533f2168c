package com.selrelix.didm_auth.utils;

import java.nio.charset.StandardCharsets;

/**
 * Face configuration text of the config endpoint's reply body.
 */
public final class FaceIdConfigParser {

    private FaceIdConfigParser() {
    }

    public static String parse(byte[] data) {
        return data == null ? "" : new String(data, StandardCharsets.UTF_8);
    }
}
