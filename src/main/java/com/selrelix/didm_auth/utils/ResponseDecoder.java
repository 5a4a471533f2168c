package com.selrelix.didm_auth.utils;

import java.nio.charset.StandardCharsets;

/**
 * Text of a server reply body (UTF-8); an absent body gives "". ResponseDataUtils and
 * ResponseDataExtractor are the same helper under the names their callers use.
 */
public class ResponseDecoder {

    public static String decode(byte[] data) {
        return data == null ? "" : new String(data, StandardCharsets.UTF_8);
    }

    public static String decodeResponseData(byte[] data) {
        return decode(data);
    }

    public static String extractData(byte[] data) {
        return decode(data);
    }

    public static String extractData(String data) {
        return data == null ? "" : data;
    }
}
