/*
 * Scheme name, timeout in milliseconds and charset shared by the connection code.
 */
package com.selrelix.selrelix_sdk.network.connection;

public class HttpConnectionConstant {
    public static final String HTTPS = "https";
    public static final int TIMEOUT = 7000;
    public static final String UTF_8 = "UTF-8";
}
