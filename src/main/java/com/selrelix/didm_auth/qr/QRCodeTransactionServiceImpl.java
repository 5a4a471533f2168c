/*
 * Handles a QR-code authentication transaction from scan to server reply. processAuthentication
 * decodes the scanned JSON with the account's stored RSA keys and saves the transaction and client
 * identity in persistence. It then reports the transaction to the scan listener and may open
 * QRCodeTransactionActivity. confirmPushTransaction or declinePushTransaction, optionally gated by
 * a fingerprint check, lead to sendTransactionResponse. That method rebuilds the account from the
 * persisted client identity, sends a signed request and hands the reply to
 * QRCodeResponseProcessor, so a scan must be processed before a response can be sent.
 */
package com.selrelix.didm_auth.qr;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.selrelix.selrelix_sdk.data.local.persistence.api.Persistence;
import com.selrelix.selrelix_sdk.data.utils.GsonUtil;
import com.selrelix.selrelix_sdk.data.utils.LogMessagePriority;
import com.selrelix.selrelix_sdk.data.utils.LogUtils;
import com.selrelix.selrelix_sdk.encryptor.exceptions.SDKException;
import com.selrelix.selrelix_sdk.encryptor.model.AccountPairKey;
import com.selrelix.selrelix_sdk.network.connection.HttpResponse;
import com.selrelix.didm_auth.common.account.entities.Account;
import com.selrelix.didm_auth.common.account.usecases.AccountKeyUseCase;
import com.selrelix.didm_auth.common.fingerprint.FingerprintManager;
import com.selrelix.didm_auth.common.fingerprint.FingerprintResultListener;
import com.selrelix.didm_auth.common.persistence.repository.AdditionalInfoStore;
import com.selrelix.didm_auth.common.registration.utils.KeyPairUtils;
import com.selrelix.didm_auth.common.transaction.TransactionInfo;
import com.selrelix.didm_auth.common.transaction.TransactionResponse;
import com.selrelix.didm_auth.firebase_service.payload.AdditionalInfo;
import com.selrelix.didm_auth.firebase_service.payload.BusinessMessage;
import com.selrelix.didm_auth.firebase_service.payload.BusinessRequest;
import com.selrelix.didm_auth.firebase_service.payload.TransactionRequest;
import com.selrelix.didm_auth.push_auth.connection.HttpConnectionApi;
import com.selrelix.didm_auth.push_auth.connection.QRCodeResponseProcessor;
import com.selrelix.didm_auth.qr.listener.QRCodeScanTransactionListener;
import com.selrelix.didm_auth.qr.listener.QRCodeTransactionActionListener;
import com.selrelix.didm_auth.qr.listener.QRCodeTransactionServerResponseListener;
import com.selrelix.didm_auth.qr.transaction.QRCodeTransactionActivity;
import com.selrelix.didm_auth.utils.AlertPresenter;

import api.constants.CommonConstants;
import app.core.AccountKeys;
import codec.SecureRequestCodec;
import app.di.holder.DidmComponentHolder;
import crypto.facade.CryptoFacade;
import network.protection.AccountUseCases;

import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.Map;

public class QRCodeTransactionServiceImpl implements QRCodeTransactionService {
    private final Context context;
    private final Persistence persistence;
    /**
     * The three listeners start null and are set after construction. notifyServerResponse and
     * notifyScanTransaction skip a null listener, and actionListener is only stored and returned
     * here.
     */
    private QRCodeTransactionServerResponseListener serverResponseListener;
    private QRCodeTransactionActionListener actionListener;
    private QRCodeScanTransactionListener scanTransactionListener;
    /**
     * Not final because setEncryptor can replace it; each processAuthentication builds its
     * SecureRequestCodec from whatever value is current at that moment.
     */
    private CryptoFacade encryptor;
    private final FingerprintManager fingerprintManager;
    private final HttpConnectionApi connection;
    private final AccountKeyUseCase keyUseCase;
    private final AlertPresenter messageUtils;
    private final AdditionalInfoStore additionalInfoRepository;

    public QRCodeTransactionServiceImpl(Context context, CryptoFacade encryptor, Persistence persistence,
                                        AccountUseCases accountUseCases, FingerprintManager fingerprintManager,
                                        HttpConnectionApi connection,  AlertPresenter messageUtils, AdditionalInfoStore additionalInfoRepository) {
        this.context = context;
        this.persistence = persistence;
        this.encryptor = encryptor;
        this.fingerprintManager = fingerprintManager;
        this.connection = connection;
        // Only the session use case is kept. It supplies the key lookups and the hasKeys check
        // used by both processAuthentication and sendTransactionResponse.
        keyUseCase = accountUseCases.getSessionUseCase();
        this.messageUtils = messageUtils;
        this.additionalInfoRepository = additionalInfoRepository;
    }

    @Override
    public void confirmPushTransaction(String transactionID, String targetURL) {
        // Fingerprint gating applies only when the persisted flag is true (false is the fallback)
        // and the device runs API 23 or later. For example, on API 22 the flag is ignored and the
        // approval is sent at once.
        if (persistence.get("qr_fingerp_validate_enable", false)
                && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            // The response is sent only from onSuccess. A failed fingerprint check reports
            // TRANSACTION_NOT_AVAILABLE instead, and nothing reaches the server.
            fingerprintManager.authenticate(new FingerprintResultListener() {

                @Override
                public void onFailure() {
                    notifyServerResponse(TransactionResponse.TRANSACTION_NOT_AVAILABLE);
                }

                @Override
                public void onSuccess() {
                    respondToTransaction(transactionID, true, targetURL);
                }
            });
            fingerprintManager.startListening();
        } else {
            respondToTransaction(transactionID, true, targetURL);
        }
    }

    @Override
    public void declinePushTransaction(String transactionId, String targetURL) {
        // Uses the same gating as confirmPushTransaction, but a successful check sends authorized
        // false, so declining also requires the fingerprint when the flag is on.
        if (persistence.get("qr_fingerp_validate_enable", false)
                && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            fingerprintManager.authenticate(new FingerprintResultListener() {
                @Override
                public void onFailure() {
                    notifyServerResponse(TransactionResponse.TRANSACTION_NOT_AVAILABLE);

                }

                @Override
                public void onSuccess() {
                    respondToTransaction(transactionId, false, targetURL);
                }
            });
            fingerprintManager.startListening();
        } else {
            respondToTransaction(transactionId, false, targetURL);
        }
    }

    @Override
    public QRCodeTransactionActionListener getTransactionActionListener() {
        return actionListener;
    }

    @Override
    public void processAuthentication(Account account, String qrCode) {
        try {

            String accountKey = AccountKeys.accountKey(account);

            RSAPublicKey pbkForVerify = (RSAPublicKey) keyUseCase.getPublicKey(accountKey);
            RSAPrivateKey prk = (RSAPrivateKey) keyUseCase.getPrivateKey(accountKey);
            RSAPublicKey devicePublicKey = (RSAPublicKey) keyUseCase.getDevicePublicKey(accountKey);

            if (pbkForVerify != null && prk != null && devicePublicKey != null) {

                // The own-device pair combines the device public key with the account private key,
                // while the notary pair holds only the verification public key. The codec takes
                // both pairs to decode the request.
                AccountPairKey ownDeviceKey = KeyPairUtils.createPairKey(devicePublicKey, prk);
                AccountPairKey notaryKeys = KeyPairUtils.createPairKey(pbkForVerify);
                SecureRequestCodec secureRequestCodec = new SecureRequestCodec(encryptor, notaryKeys, ownDeviceKey);

                // The QR text must be BusinessRequest JSON. Malformed text, a failed decode, a
                // failed RSA cast above or a null link in the getPayLoad/getMetadata chain throws,
                // and the catch turns any exception into SERVICE_ERROR.
                BusinessRequest businessRequestQR = GsonUtil.fromJson(qrCode, BusinessRequest.class);
                BusinessMessage message = secureRequestCodec.decodeRequest(businessRequestQR, BusinessMessage.class);

                // A null message skips this branch and reaches notifyServiceError after the if.
                if (message != null) {
                    String subject = message.getPayLoad().getMessage().getTitle();
                    String transactionMessage = message.getPayLoad().getMessage().getBody();
                    String transactionId = message.getMetadata().getId();
                    String targetURL = message.getMetadata().getRespondTo();
                    String offlineCode = message.getPayLoad().getOfflineCode();

                    // Data is persisted before the listener and activity are triggered, so a
                    // confirm or decline they lead to can find the client name and registration
                    // date.
                    saveTransactionData(subject, transactionMessage, transactionId, targetURL, offlineCode, account.getOrganizationName(), account.getRegistrationDate());

                    notifyScanTransaction(account, transactionId, targetURL, subject, transactionMessage, offlineCode);
                    showTransactionActivity();
                    // Returning here keeps a successful scan from also reaching
                    // notifyServiceError.
                    return;
                }
            } else {
                LogUtils.logWarningWithPriority(getClass().getCanonicalName(), CommonConstants.accountContainerExceptionName,
                        CommonConstants.invalidAccountMessage, LogMessagePriority.IMPORTANT_AND_NOT_URGENT);
            }

            notifyServiceError();
        } catch (Exception e) {
            LogUtils.logWarningWithPriority(getClass().getCanonicalName(),"qRAuthenticationProcess", e.getMessage(), LogMessagePriority.IMPORTANT_AND_NOT_URGENT);
            notifyServiceError();
        }
    }

    @Override
    public void respondToTransaction(String transactionID, boolean authorized, String targetURL) {
        sendTransactionResponse(transactionID, authorized, targetURL);
    }


    @Override
    public void setEncryptor(CryptoFacade encryptor) {
        this.encryptor = encryptor;
    }

    @Override
    public void setQRAuthenticationResponseAdditionalInfo(Map<String, String> additionalInfo) {
        // The additional info is kept in the repository rather than a field.
        // sendTransactionResponse reads it back from there and appends its entries to every
        // response it sends.
        additionalInfoRepository.setQrAdditionalInfo(additionalInfo);
    }

    @Override
    public void setQRCodeScanTransactionListener(QRCodeScanTransactionListener scanTransactionListener) {
        this.scanTransactionListener = scanTransactionListener;
    }

    @Override
    public void setQRCodeTransactionActionListener(QRCodeTransactionActionListener transactionActionListener) {
        this.actionListener = transactionActionListener;
    }

    @Override
    public void setQRCodeTransactionServerResponseListener(QRCodeTransactionServerResponseListener serverResponseListener) {
        this.serverResponseListener = serverResponseListener;
    }

    private void showTransactionActivity(){
        // The activity opens only when this persisted flag is true; otherwise only the scan
        // listener learns of the transaction. FLAG_ACTIVITY_NEW_TASK is set because Android
        // requires it when an activity is started from a non-Activity context.
        if(persistence.get("show_qr_transaction_dialog_sp", false)) {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClass(context, QRCodeTransactionActivity.class);
            context.startActivity(intent);
        }
    }
    private void sendTransactionResponse(String transactionID, boolean authorized, String targetURL) {
        // Reads the identity saved by saveTransactionData. A response sent without a prior
        // successful scan finds no name and takes the SERVICE_ERROR branch below.
        String clientName = persistence.get("qr_transaction_client_name", null);
        // 0L is the fallback date when nothing was stored.
        long regDate = persistence.get("qr_transaction_client_registration_date", 0L);
        if (clientName != null) {
            // Rebuilds an Account holding only the saved organization name and registration date.
            // AccountKeys.accountKey thus receives the same two values it got from the scanned
            // account in processAuthentication.
            Account account = new Account();
            account.setOrganizationName(clientName);
            account.setRegistrationDate(regDate);
            String accountKey = AccountKeys.accountKey(account);

                // When hasKeys is false, or either key comes back null, the method ends with no
                // listener notified; the null-key case only logs a warning.
                if (keyUseCase.hasKeys(accountKey)) {
                    RSAPublicKey pbkForVerify = (RSAPublicKey) keyUseCase.getPublicKey(accountKey);
                    RSAPrivateKey prk = (RSAPrivateKey) keyUseCase.getPrivateKey(accountKey);

                    if (pbkForVerify != null && prk != null) {

                        try {

                            TransactionRequest body = new TransactionRequest();
                            // The device fingerprint UUID from the DI component identifies this
                            // app instance in the request.
                            body.setAppInstanceID(DidmComponentHolder.getComponent(context).getDeviceRecognition().getUuidDeviceFingerprint());
                            // The boolean travels as its string form, "true" or "false".
                            body.setAuthorized(String.valueOf(authorized));
                            body.setTransactionId(transactionID);
                            body.setAuthenticationFactor("2");
                            // Starts from an empty list and copies in every AdditionalInfo held by
                            // the repository, as set through
                            // setQRAuthenticationResponseAdditionalInfo.
                            body.setAdditionalInfo(new ArrayList<AdditionalInfo>() {});
                            for(AdditionalInfo info : additionalInfoRepository.getQrAdditionalInfo()) {
                                body.getAdditionalInfo().add(info);
                            }
                            // The request is signed under the rebuilt account key and sent to
                            // targetURL, the respondTo address taken from the scanned message.
                            HttpResponse response = connection.sendSignedRequest(targetURL, body, accountKey);

                            // A new processor is made for each response, and it receives the
                            // server response listener, which may still be null.
                            QRCodeResponseProcessor responseProcessor = new QRCodeResponseProcessor(connection, persistence,  messageUtils);
                            responseProcessor.handleResponse(response, serverResponseListener);

                        } catch (SDKException e) {
                            LogUtils.logWarningWithPriority(getClass().getCanonicalName(),"SDKException", e.getMessage(), LogMessagePriority.IMPORTANT_AND_NOT_URGENT);
                            notifyServiceError();
                        }

                    } else {
                        LogUtils.logWarningWithPriority(getClass().getCanonicalName(), CommonConstants.accountContainerExceptionName,
                                CommonConstants.invalidAccountMessage, LogMessagePriority.IMPORTANT_AND_NOT_URGENT);
                    }
                }
        } else {
            // With no saved client name, the method optionally shows a toast with the message
            // stored under this key, or the literal fallback, and then reports SERVICE_ERROR.
            String serverCodeMessage = persistence.get("QR_SERVER_RESPONSE_CODE_99", "<QRCodeTransactionViewProperties.SERVER_RESPONSE_CODE_99>");
            if(persistence.get("show_qr_transaction_response_alerts", false))
                Toast.makeText(context, serverCodeMessage, Toast.LENGTH_SHORT).show();
            notifyServerResponse(TransactionResponse.SERVICE_ERROR);
        }
    }

    private void notifyServiceError() {
        notifyServerResponse(TransactionResponse.SERVICE_ERROR);
    }

    /**
     * Copies the decoded message into a TransactionInfo. Subject and body fill both the display
     * and the notification fields, and both transaction types are set to NONE.
     */
    private void notifyScanTransaction(Account account, String transactionID, String responseURL, String subject, String transactionMessage, String offlineCode) {
        if (scanTransactionListener != null) {
            TransactionInfo transactionInfo = new TransactionInfo();
            transactionInfo.setTransactionID(transactionID);
            transactionInfo.setSubject(subject);
            transactionInfo.setMessage(transactionMessage);
            transactionInfo.setSubjectNotification(subject);
            transactionInfo.setMessageNotification(transactionMessage);
            transactionInfo.setAccount(account);
            transactionInfo.setUrlToResponse(responseURL);
            transactionInfo.setTransactionOfflineCode(offlineCode);
            transactionInfo.setBiometricTransactionType(TransactionInfo.BiometricTransactionType.NONE);
            transactionInfo.setType(TransactionInfo.TransactionType.NONE);
            // Listener exceptions are logged and swallowed, so processAuthentication still goes on
            // to showTransactionActivity.
            try {
                scanTransactionListener.onScanQRCodeTransaction(transactionInfo);
            } catch (Exception exception) {
                Log.d("DID_AUTH_SDK", String.valueOf(exception.getMessage()));
            }
        }
    }

    /**
     * Passes the enum's getValue() rather than the enum itself, and does nothing when no server
     * response listener is set.
     */
    private void notifyServerResponse(TransactionResponse response) {
        if (serverResponseListener != null) {
            serverResponseListener.onQRCodeTransactionResponse(response.getValue());
        }
    }

    /**
     * Writes seven keys, and each new scan overwrites all of them. The last two are what
     * sendTransactionResponse reads to rebuild the account.
     */
    private void saveTransactionData(String subject, String message, String transactionId, String targetURL, String offlineCode, String clientName, long clientRegistrationDate) {
        persistence.put("subject", subject);
        persistence.put("transaction_message", message);
        persistence.put("transaction_id", transactionId);
        persistence.put("targetURLQR", targetURL);
        persistence.put("qr_offilne_code_sp", offlineCode);
        persistence.put("qr_transaction_client_name", clientName);
        persistence.put("qr_transaction_client_registration_date", clientRegistrationDate);
    }
}
