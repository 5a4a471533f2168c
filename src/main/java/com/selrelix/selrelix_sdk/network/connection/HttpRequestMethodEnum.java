package com.selrelix.selrelix_sdk.network.connection;

/**
 * HTTP request methods; toString() gives the method name.
 */
public enum HttpRequestMethodEnum {
    GET,
    POST
}
