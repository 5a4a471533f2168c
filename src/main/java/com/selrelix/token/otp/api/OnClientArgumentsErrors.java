package com.selrelix.token.otp.api;

/**
 * Told about a bad argument of the client (challenge length, missing password) before the OCRA
 * generation throws.
 */
public interface OnClientArgumentsErrors {

    void onInvalidChallengeLength(int length, String message);

    void onMissingPassword(String message);
}
