package com.selrelix.didm_auth.common.fingerprint;

import android.content.Context;
import android.os.CancellationSignal;

/**
 * Runs the platform fingerprint sensor. Without hardware or enrolled fingerprints the check fails.
 */
@SuppressWarnings("deprecation")
public class FingerprintManagerImpl implements FingerprintManager {

    private final Context context;
    private FingerprintResultListener listener;

    public FingerprintManagerImpl(Context context) {
        this.context = context;
    }

    @Override
    public void authenticate(FingerprintResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void startListening() {
        final FingerprintResultListener resultListener = listener;
        if (resultListener == null) {
            return;
        }
        android.hardware.fingerprint.FingerprintManager manager =
                (android.hardware.fingerprint.FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
        if (manager == null || !manager.isHardwareDetected() || !manager.hasEnrolledFingerprints()) {
            resultListener.onFailure();
            return;
        }
        manager.authenticate(null, new CancellationSignal(), 0, new android.hardware.fingerprint.FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(android.hardware.fingerprint.FingerprintManager.AuthenticationResult result) {
                resultListener.onSuccess();
            }

            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                resultListener.onFailure();
            }
        }, null);
    }
}
