package com.selrelix.token.otp.api;

/**
 * Told about a bad parameter sent by the server (token length, timestamp step) before the OCRA
 * generation throws.
 */
public interface OnServerParametersErrors {

    void onInvalidLengthToken(int length, String message);

    void onInvalidTimeStampLength(int length, String message);
}
