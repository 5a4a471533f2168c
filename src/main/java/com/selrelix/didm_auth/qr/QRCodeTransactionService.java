/*
 * Declares the contract for a QR-code transaction flow: process a scanned code for an account, let
 * the user confirm or decline, send the signed answer, and report progress through three pluggable
 * listeners. The encryptor and the additional response info can be replaced after the service is
 * created.
 */
package com.selrelix.didm_auth.qr;

import com.selrelix.didm_auth.common.account.entities.Account;
import com.selrelix.didm_auth.qr.listener.QRCodeScanTransactionListener;
import com.selrelix.didm_auth.qr.listener.QRCodeTransactionActionListener;
import com.selrelix.didm_auth.qr.listener.QRCodeTransactionServerResponseListener;

import crypto.facade.CryptoFacade;

import java.util.Map;

public interface QRCodeTransactionService {
    void confirmPushTransaction(String transactionID, String targetURL);
    void declinePushTransaction(String transactionId, String targetURL);
    QRCodeTransactionActionListener getTransactionActionListener();
    void processAuthentication(Account account, String body);
    /**
     * Sends the answer directly with no extra check. confirmPushTransaction and
     * declinePushTransaction are the variants that may first require a fingerprint.
     */
    void respondToTransaction(String transactionID, boolean authorized, String targetURL);
    void setEncryptor(CryptoFacade encryptor);
    void setQRAuthenticationResponseAdditionalInfo(Map<String, String> additionalInfo);
    void setQRCodeScanTransactionListener(QRCodeScanTransactionListener scanTransactionListener);
    void setQRCodeTransactionActionListener(QRCodeTransactionActionListener transactionActionListener);
    void setQRCodeTransactionServerResponseListener(QRCodeTransactionServerResponseListener serverResponseListener);
}
