/*
 * Receives incoming transactions, counts them in the device badge and passes them to the host
 * listener, then sends the host's answers through DidPushClient. Confirm and decline share one
 * path: with the stored push fingerprint flag on and Android M or newer, the answer waits for a
 * matching fingerprint; otherwise it is sent at once. Each sent answer and each alert approval
 * cancels the transaction's notification and lowers the badge by one. Both listener fields are
 * plain mutable references read when a callback fires, so they should be set before transactions
 * arrive.
 */
package com.selrelix.didm_auth.push_auth;

import android.content.Context;

import com.selrelix.selrelix_sdk.data.local.persistence.api.Persistence;
import com.selrelix.didm_auth.common.fingerprint.FingerprintManager;
import com.selrelix.didm_auth.common.fingerprint.FingerprintResultListener;
import com.selrelix.didm_auth.common.persistence.repository.AdditionalInfoStore;
import com.selrelix.didm_auth.common.transaction.TransactionInfo;
import com.selrelix.didm_auth.common.transaction.TransactionResponse;
import com.selrelix.didm_auth.push_auth.compatibility.TransactionInfoListener;
import com.selrelix.didm_auth.push_auth.transaction.listener.PushTransactionServerResponseListener;

import app.alert.AlertStatus;
import app.push.DidPushClient;
import crypto.facade.CryptoFacade;
import device.DeviceInfo;

import java.util.Map;

public class VeldeNorControllerImpl implements VeldeNorController {

    private final Context context;
    private final CryptoFacade cryptoFacade;
    private final Persistence persistence;
    private final VeldeNorHelper veldeNorHelper;
    private final DidPushClient didPushClient;
    private final FingerprintManager fingerprintManager;
    private final AdditionalInfoStore additionalInfoStore;
    private final DeviceInfo deviceInfo;
    private TransactionInfoListener transactionInfoListener;
    private PushTransactionServerResponseListener serverResponseListener;

    public VeldeNorControllerImpl(Context context, CryptoFacade cryptoFacade, Persistence persistence,
                                  VeldeNorHelper veldeNorHelper, DidPushClient didPushClient,
                                  FingerprintManager fingerprintManager, AdditionalInfoStore additionalInfoStore,
                                  DeviceInfo deviceInfo) {
        this.context = context;
        this.cryptoFacade = cryptoFacade;
        this.persistence = persistence;
        this.veldeNorHelper = veldeNorHelper;
        this.didPushClient = didPushClient;
        this.fingerprintManager = fingerprintManager;
        this.additionalInfoStore = additionalInfoStore;
        this.deviceInfo = deviceInfo;
    }

    // The badge number counts the push transactions and alerts received and not yet answered.
    private void changeBadgeNumber(int change) {
        // Parses the stored badge text, adds the change and clamps at 0, so "3" with -1 gives "2"
        // and "0" with -1 stays "0". Non-numeric text makes parseInt throw NumberFormatException,
        // and an increment at Integer.MAX_VALUE wraps negative and clamps to 0.
        deviceInfo.setBadgeNumber(String.valueOf(Math.max(0, Integer.parseInt(deviceInfo.getBadgeNumber()) + change)));
    }

    @Override
    public void onTransactionInfo(TransactionInfo transactionInfo) {
        // The badge rises even when no host listener is set, in which case the transaction is not
        // passed on.
        changeBadgeNumber(1);
        if (transactionInfoListener != null) {
            transactionInfoListener.onTransactionInfo(transactionInfo);
        }
    }

    @Override
    public void setTransactionInfoListener(TransactionInfoListener transactionInfoListener) {
        // A later call replaces the previous listener; null stops delivery of incoming
        // transactions.
        this.transactionInfoListener = transactionInfoListener;
    }

    @Override
    public void setPushTransactionServerResponseListener(PushTransactionServerResponseListener listener) {
        // May be null: the fingerprint failure path checks for that, while sendAnswer hands the
        // reference to DidPushClient as it is.
        this.serverResponseListener = listener;
    }

    @Override
    public void confirmPushTransactionAction(TransactionInfo transactionInfo) {
        answerWithFingerprintGate(transactionInfo, true);
    }

    @Override
    public void declinePushTransactionAction(TransactionInfo transactionInfo) {
        answerWithFingerprintGate(transactionInfo, false);
    }

    @Override
    public void setPushAdditionalInfo(Map<String, String> additionalInfo) {
        additionalInfoStore.setPushAdditionalInfo(additionalInfo);
    }

    @Override
    public void approvePushAlertAction(TransactionInfo transactionInfo) {
        // getAccount() must be non-null here, since it is dereferenced for both the organization
        // name and the registration date.
        didPushClient.sendAlert(transactionInfo.getTransactionID(), AlertStatus.APPROVED, transactionInfo.getUrlToResponse(),
                transactionInfo.getAccount().getOrganizationName(), transactionInfo.getAccount().getRegistrationDate());
        // The notification is cancelled and the badge lowered right after the send call, without
        // waiting for a server reply.
        veldeNorHelper.cancelNotification(transactionInfo);
        changeBadgeNumber(-1);
    }

    // Same gate as the QR answers: with the stored flag on, the answer waits for the fingerprint.
    private void answerWithFingerprintGate(final TransactionInfo transactionInfo, final boolean authorized) {
        // The flag defaults to false when absent, and the API level check keeps the fingerprint
        // path off devices below Android M.
        if (persistence.get("push_fingerp_validate_enable", false)
                && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            fingerprintManager.authenticate(new FingerprintResultListener() {
                @Override
                public void onFailure() {
                    // A failed fingerprint reports TRANSACTION_NOT_AVAILABLE and sends nothing, so
                    // the notification and the badge stay unchanged.
                    if (serverResponseListener != null) {
                        serverResponseListener.onPushTransactionServerResponse(TransactionResponse.TRANSACTION_NOT_AVAILABLE.getValue());
                    }
                }

                @Override
                public void onSuccess() {
                    // The captured transaction and decision are sent unchanged once the
                    // fingerprint matches.
                    sendAnswer(transactionInfo, authorized);
                }
            });
            // Listening starts after authenticate has received the result listener.
            fingerprintManager.startListening();
        } else {
            sendAnswer(transactionInfo, authorized);
        }
    }

    private void sendAnswer(TransactionInfo transactionInfo, boolean authorized) {
        // Every push answer passes true and the transaction's subject, and hands the answer
        // listener to DidPushClient along with the request.
        didPushClient.sendTransaction(transactionInfo.getTransactionID(), authorized, transactionInfo.getUrlToResponse(),
                true, transactionInfo.getSubject(), transactionInfo.getAccount().getOrganizationName(),
                transactionInfo.getAccount().getRegistrationDate(), serverResponseListener);
        veldeNorHelper.cancelNotification(transactionInfo);
        // Lowers the badge once per answer, matching the rise in onTransactionInfo; answering the
        // same transaction twice lowers it twice, stopping at 0.
        changeBadgeNumber(-1);
    }
}
