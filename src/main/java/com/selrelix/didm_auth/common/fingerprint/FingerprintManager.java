package com.selrelix.didm_auth.common.fingerprint;

/**
 * Fingerprint check of a transaction answer: authenticate sets the listener for the result,
 * startListening starts the sensor.
 */
public interface FingerprintManager {
    void authenticate(FingerprintResultListener listener);

    void startListening();
}
