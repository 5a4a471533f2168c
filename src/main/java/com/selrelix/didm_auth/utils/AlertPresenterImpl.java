package com.selrelix.didm_auth.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows the message as a short Toast, posted to the main thread whatever thread calls.
 */
public class AlertPresenterImpl implements AlertPresenter {

    private final Context context;

    public AlertPresenterImpl(Context context) {
        this.context = context;
    }

    @Override
    public void show(String message) {
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, message, Toast.LENGTH_SHORT).show());
    }
}
