/*
 * Builds a plain vertical screen in code, with no layout resource: the subject and message texts
 * read from persistence, plus OK and Cancel buttons. A tap reads the stored transaction id and
 * target URL, tells the host's action listener of the choice, sends the answer through the QR API
 * and closes the screen.
 */
package com.selrelix.didm_auth.qr.transaction;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrelix.selrelix_sdk.data.local.persistence.api.Persistence;
import com.selrelix.didm_auth.DetectID;
import com.selrelix.didm_auth.qr.QRCodeAuthenticationAPI;
import com.selrelix.didm_auth.qr.listener.QRCodeTransactionActionListener;

import app.di.holder.DidmComponentHolder;

/**
 * Shows the last scanned QR transaction (as QRCodeTransactionServiceImpl stored it) and sends the
 * user's answer.
 */
public class QRCodeTransactionActivity extends Activity {

    private Persistence persistence;
    private QRCodeAuthenticationAPI qrApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        persistence = DidmComponentHolder.getComponent(getApplicationContext()).getPersistence();
        qrApi = DetectID.sdk(getApplicationContext()).getQrApi();

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView subject = new TextView(this);
        // Missing texts fall back to an empty string, so the screen still opens with blank fields.
        subject.setText(persistence.get("subject", ""));
        TextView message = new TextView(this);
        message.setText(persistence.get("transaction_message", ""));
        Button confirm = new Button(this);
        confirm.setText(android.R.string.ok);
        confirm.setOnClickListener(v -> answer(true));
        Button decline = new Button(this);
        decline.setText(android.R.string.cancel);
        decline.setOnClickListener(v -> answer(false));
        layout.addView(subject);
        layout.addView(message);
        layout.addView(confirm);
        layout.addView(decline);
        setContentView(layout);
    }

    private void answer(boolean confirmed) {
        // Read at tap time, not in onCreate, so the latest stored values are used; when a key is
        // absent its value is null and is passed on as such.
        String transactionId = persistence.get("transaction_id", null);
        String targetURL = persistence.get("targetURLQR", null);
        QRCodeTransactionActionListener actionListener = qrApi.getQRCodeTransactionActionListener();
        // The host listener hears the choice before the request is made, and only if one is set.
        if (confirmed) {
            if (actionListener != null) actionListener.onConfirmQRCodeTransaction(transactionId);
            qrApi.confirmQRCodeTransactionAction(transactionId, targetURL);
        } else {
            if (actionListener != null) actionListener.onDeclineQRCodeTransaction(transactionId);
            qrApi.declineQRCodeTransactionAction(transactionId, targetURL);
        }
        // Closes as soon as the call returns; this screen shows no server result.
        finish();
    }
}
