/*
 * Implements the QR API as a thin front. Transaction work, additional info and listeners are
 * passed to the injected QRCodeTransactionService, while the two on/off switches are written
 * straight to Persistence. It keeps no state beyond these two collaborators, so every listener set
 * here lives in the service, and reading one back asks the service.
 */
package com.selrelix.didm_auth.qr;

import com.selrelix.selrelix_sdk.data.local.persistence.api.Persistence;
import com.selrelix.didm_auth.common.account.entities.Account;
import com.selrelix.didm_auth.qr.listener.QRCodeScanTransactionListener;
import com.selrelix.didm_auth.qr.listener.QRCodeTransactionActionListener;
import com.selrelix.didm_auth.qr.listener.QRCodeTransactionServerResponseListener;

import java.util.Map;

public class QRCodeAuthenticationAPIImpl implements QRCodeAuthenticationAPI {

    private final Persistence persistence;
    private final QRCodeTransactionService qrCodeTransactionService;

    public QRCodeAuthenticationAPIImpl(Persistence persistence, QRCodeTransactionService qrCodeTransactionService) {
        this.persistence = persistence;
        this.qrCodeTransactionService = qrCodeTransactionService;
    }

    @Override
    public void qRAuthenticationProcess(Account account, String qrContent) {
        qrCodeTransactionService.processAuthentication(account, qrContent);
    }

    @Override
    public void confirmQRCodeTransactionAction(String transactionID, String targetURL) {
        qrCodeTransactionService.confirmPushTransaction(transactionID, targetURL);
    }

    @Override
    public void declineQRCodeTransactionAction(String transactionID, String targetURL) {
        qrCodeTransactionService.declinePushTransaction(transactionID, targetURL);
    }

    /**
     * Only records the flag under "show_qr_transaction_dialog_sp"; nothing in this class reads it
     * back, so it takes effect wherever that key is read.
     */
    @Override
    public void enableQRCodeTransactionDialog(boolean enable) {
        persistence.put("show_qr_transaction_dialog_sp", enable);
    }

    /**
     * Written under its own key, separate from the dialog switch, so alerts and dialog can be
     * toggled independently.
     */
    @Override
    public void enableQRCodeTransactionServerResponseAlerts(boolean enable) {
        persistence.put("show_qr_transaction_response_alerts", enable);
    }

    @Override
    public void setQRAuthenticationResponseAdditionalInfo(Map<String, String> additionalInfo) {
        qrCodeTransactionService.setQRAuthenticationResponseAdditionalInfo(additionalInfo);
    }

    @Override
    public void setQRCodeScanTransactionListener(QRCodeScanTransactionListener listener) {
        qrCodeTransactionService.setQRCodeScanTransactionListener(listener);
    }

    @Override
    public void setQRCodeTransactionActionListener(QRCodeTransactionActionListener listener) {
        qrCodeTransactionService.setQRCodeTransactionActionListener(listener);
    }

    /**
     * The listener lives in the service, so this returns what the service holds, which
     * QRCodeTransactionActivity reads before answering.
     */
    @Override
    public QRCodeTransactionActionListener getQRCodeTransactionActionListener() {
        return qrCodeTransactionService.getTransactionActionListener();
    }

    @Override
    public void setQRCodeTransactionServerResponseListener(QRCodeTransactionServerResponseListener listener) {
        qrCodeTransactionService.setQRCodeTransactionServerResponseListener(listener);
    }
}
