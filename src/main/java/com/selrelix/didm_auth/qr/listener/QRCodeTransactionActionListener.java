package com.selrelix.didm_auth.qr.listener;

/**
 * Told which answer the user chose on the QR transaction screen.
 */
public interface QRCodeTransactionActionListener {
    void onConfirmQRCodeTransaction(String transactionID);

    void onDeclineQRCodeTransaction(String transactionID);
}
