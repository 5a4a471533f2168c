package com.selrelix.didm_auth.remote;

/**
 * Reads the numeric response code of a server reply (ResponseCodeParser).
 */
public interface ResponseParser {

    int parseResponseCode(String payload);
}
