/*
 * Declares what a host can do with QR transactions: process scanned text, answer by transaction id
 * and target URL, switch the dialog and response alerts on or off, attach extra data to answers,
 * and set the three listeners.
 */
package com.selrelix.didm_auth.qr;

import com.selrelix.didm_auth.common.account.entities.Account;
import com.selrelix.didm_auth.qr.listener.QRCodeScanTransactionListener;
import com.selrelix.didm_auth.qr.listener.QRCodeTransactionActionListener;
import com.selrelix.didm_auth.qr.listener.QRCodeTransactionServerResponseListener;

import java.util.Map;

/**
 * Host-facing QR transactions: a scanned QR text is decoded for an account, then confirmed or
 * declined.
 */
public interface QRCodeAuthenticationAPI {

    void qRAuthenticationProcess(Account account, String qrContent);

    /**
     * The transaction id and target URL identify the scanned transaction; decline takes the same
     * pair.
     */
    void confirmQRCodeTransactionAction(String transactionID, String targetURL);

    void declineQRCodeTransactionAction(String transactionID, String targetURL);

    void enableQRCodeTransactionDialog(boolean enable);

    void enableQRCodeTransactionServerResponseAlerts(boolean enable);

    void setQRAuthenticationResponseAdditionalInfo(Map<String, String> additionalInfo);

    void setQRCodeScanTransactionListener(QRCodeScanTransactionListener listener);

    void setQRCodeTransactionActionListener(QRCodeTransactionActionListener listener);

    /**
     * Lets a screen reach the action listener that was set, so it can report the user's choice
     * itself.
     */
    QRCodeTransactionActionListener getQRCodeTransactionActionListener();

    void setQRCodeTransactionServerResponseListener(QRCodeTransactionServerResponseListener listener);
}
