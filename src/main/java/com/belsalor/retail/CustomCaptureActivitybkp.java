package com.belsalor.retail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageButton;

import com.google.zxing.client.android.Intents;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CaptureActivity;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import java.util.List;

/**
 * Scanner screen that returns the first decoded text with RESULT_OK, or RESULT_CANCELED on close
 * button, back press or timeout.
 */
public class CustomCaptureActivitybkp extends CaptureActivity {

    private DecoratedBarcodeView scannerView;
    private static final long AUTO_CLOSE_MS = 180000; // auto close after 3 min (180000ms)

    private Handler autoCloseHandler;
    private Runnable autoCloseRunnable;

    private final BarcodeCallback callback = new BarcodeCallback() {
        @Override
        public void barcodeResult(BarcodeResult result) {
            // A null text is ignored and continuous decoding keeps running.
            if (result.getText() == null) return;

            // stop auto-close timer before returning result
            autoCloseHandler.removeCallbacks(autoCloseRunnable);

            // Return the scanned text to the calling activity
            Intent data = new Intent();
            data.putExtra(Intents.Scan.RESULT, result.getText());
            setResult(Activity.RESULT_OK, data);
            finish();
        }

        @Override
        public void possibleResultPoints(List<com.google.zxing.ResultPoint> resultPoints) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.capture);

        // wire DecoratedBarcodeView
        scannerView = findViewById(R.id.zxing_barcode_scanner);
        scannerView.decodeContinuous(callback);

        // Close button
        ImageButton closeBtn = findViewById(R.id.close_button);
        // The layout may lack this button; then only back or the timeout cancels.
        if (closeBtn != null) {
            closeBtn.setOnClickListener(v -> {
                closeScannerCancelled();
            });
        }

        // Auto-close handler (3 minutes). Uses main looper so it's safe to call finish().
        autoCloseHandler = new Handler(Looper.getMainLooper());
        autoCloseRunnable = () -> {
            // If still running after AUTO_CLOSE_MS, auto-close and treat as cancelled
            closeScannerCancelled();
        };
        // Started once in onCreate and not stopped in onPause, so the 3 minutes count from
        // creation, including time spent paused.
        autoCloseHandler.postDelayed(autoCloseRunnable, AUTO_CLOSE_MS);
    }

    private void closeScannerCancelled() {
        // Guard keeps this callable even if the handler or runnable has not been created yet.
        if (autoCloseHandler != null && autoCloseRunnable != null) {
            autoCloseHandler.removeCallbacks(autoCloseRunnable);
        }

        // Return cancelled result to the caller
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onBackPressed() {
        // user pressed back — treat as cancelled
        closeScannerCancelled();
    }

    @Override
    protected void onResume() {
        super.onResume();
        scannerView.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases the camera; onResume reopens it.
        scannerView.pause();
    }
}
