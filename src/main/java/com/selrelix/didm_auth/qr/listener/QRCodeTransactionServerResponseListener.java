package com.selrelix.didm_auth.qr.listener;

/**
 * Receives the server response code of a QR transaction answer.
 */
public interface QRCodeTransactionServerResponseListener {
    void onQRCodeTransactionResponse(String response);
}
