/*
 * Receives a fingerprint check's outcome. FingerprintManagerImpl and FingerprintActivity each call
 * only one of the two methods per check.
 */
package com.selrelix.didm_auth.common.fingerprint;

public interface FingerprintResultListener {
    void onFailure();

    void onSuccess();
}
