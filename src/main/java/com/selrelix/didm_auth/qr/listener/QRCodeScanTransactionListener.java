package com.selrelix.didm_auth.qr.listener;

import com.selrelix.didm_auth.common.transaction.TransactionInfo;

/**
 * Receives the transaction decoded from a scanned QR code.
 */
public interface QRCodeScanTransactionListener {
    void onScanQRCodeTransaction(TransactionInfo transactionInfo);
}
