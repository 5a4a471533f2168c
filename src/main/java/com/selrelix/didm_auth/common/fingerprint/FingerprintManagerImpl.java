package com.selrelix.didm_auth.common.fingerprint;

import android.content.Context;
import android.content.Intent;

import app.di.holder.DidmComponentHolder;

/**
 * Runs the fingerprint check in FingerprintActivity, the SDK's prompt. Without hardware, or without
 * enrolled fingerprints while "fingerp_registry_enable" is off, the check fails with no prompt.
 */
@SuppressWarnings("deprecation")
public class FingerprintManagerImpl implements FingerprintManager {

    /** The check whose prompt is opening; FingerprintActivity takes it. */
    static FingerprintResultListener promptListener;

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
        if (manager == null || !manager.isHardwareDetected() || !manager.hasEnrolledFingerprints()
                && !DidmComponentHolder.getComponent(context).getPersistence().get("fingerp_registry_enable", false)) {
            resultListener.onFailure();
            return;
        }
        promptListener = resultListener;
        context.startActivity(new Intent(context, FingerprintActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
