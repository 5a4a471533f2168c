package com.selrelix.didm_auth.common;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import api.constants.ApiConstants;

import com.selrelix.didm_auth.common.account.entities.Account;
import com.selrelix.didm_auth.common.registration.RegistrationController;
import com.selrelix.didm_auth.common.transaction.TransactionInfo;
import com.selrelix.didm_auth.common.update.AccountsUpdater;
import com.selrelix.didm_auth.face_auth.FaceAuthenticationController;
import com.selrelix.didm_auth.face_auth.PushNotifier;
import com.selrelix.didm_auth.face_auth.registration.FaceRegistrationActivity;
import com.selrelix.didm_auth.firebase_service.payload.BusinessRequest;
import com.selrelix.didm_auth.inbox.TransactionInboxAPI;
import com.selrelix.didm_auth.push_auth.VeldeNorController;
import com.selrelix.didm_auth.push_auth.compatibility.RequestHandler;
import com.selrelix.selrelix_sdk.data.device.provider.PushNotificationProvider;
import com.selrelix.selrelix_sdk.data.local.persistence.api.Persistence;
import com.selrelix.selrelix_sdk.data.utils.GsonUtil;
import com.selrelix.selrelix_sdk.data.utils.LogMessagePriority;
import com.selrelix.selrelix_sdk.data.utils.LogUtils;
import com.selrelix.selrelix_sdk.encryptor.devicerecognition.api.DeviceRecognition;
import com.selrelix.selrelix_sdk.encryptor.utils.ShaUtils;
import com.selrelix.token.tokens.api.TokensControllerCore;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import crypto.facade.CryptoFacade;
import device.DeviceInfo;
import network.protection.AccountUseCases;

/**
 * Central coordinator behind DetectID (the DI code also names it SharedServices, AuthService and
 * CommonControllerImpl). It keeps the stored device information (SDK and OS version, application
 * name, push provider and id) current, flags the accounts whose device information the server has
 * to learn and runs those device updates off the calling thread, and hands incoming push payloads
 * to the push request handler: face enrollment and face authentication requests go to the face
 * controller (a notification, or the face screen when the host enabled opening it directly), every
 * other transaction to the push controller's listeners.
 */
public class ApiFactory {

    private final Context context;
    private final Persistence persistence;
    private final AccountUseCases accountUseCases;
    private final FaceAuthenticationController faceAuthenticationController;
    private final PushNotifier pushNotifier;
    private final TransactionInboxAPI transactionInboxAPI;
    private final VeldeNorController veldeNorController;
    private final AccountsUpdater updateController;
    private final RequestHandler requestHandler;
    private final DeviceRecognition deviceRecognition;
    private final DeviceInfo deviceInfo;
    // One update thread for all: the DI code builds a new ApiFactory on every call.
    private static final ExecutorService updateExecutor = Executors.newSingleThreadExecutor();

    public ApiFactory(Context context, Persistence persistence, AccountUseCases accountUseCases,
                      FaceAuthenticationController faceAuthenticationController, TransactionInboxAPI transactionInboxAPI,
                      VeldeNorController veldeNorController, RegistrationController registrationController,
                      AccountsUpdater updateController, RequestHandler requestHandler, DeviceRecognition deviceRecognition,
                      CryptoFacade cryptoFacade, TokensControllerCore tokensControllerCore, PushNotifier pushNotifier,
                      DeviceInfo deviceInfo) {
        this.context = context;
        this.persistence = persistence;
        this.accountUseCases = accountUseCases;
        this.faceAuthenticationController = faceAuthenticationController;
        this.pushNotifier = pushNotifier;
        this.transactionInboxAPI = transactionInboxAPI;
        this.veldeNorController = veldeNorController;
        this.updateController = updateController;
        this.requestHandler = requestHandler;
        this.deviceRecognition = deviceRecognition;
        this.deviceInfo = deviceInfo;
    }

    /**
     * Every stored account is flagged, so the next refresh sends it the device information.
     */
    private void flagAccountsForUpdate() {
        for (Account account : accountUseCases.getAccountUseCase().getAccounts()) {
            accountUseCases.getAccountUseCase().setStatus(account, true);
        }
    }

    /**
     * Reads the payload map (keys "m", "k", "s") as the server's envelope; null when it has none.
     */
    private BusinessRequest toBusinessRequest(Map<String, String> data) {
        BusinessRequest request = GsonUtil.fromJson(GsonUtil.toJson(data), BusinessRequest.class);
        return request != null && request.getM() != null ? request : null;
    }

    private void onPushTransaction(TransactionInfo transactionInfo) {
        TransactionInfo.BiometricTransactionType biometric = transactionInfo.getBiometricTransactionType();
        if (transactionInfo.getType() == TransactionInfo.TransactionType.BIOMETRICS
                && biometric == TransactionInfo.BiometricTransactionType.FACE_ENROLLMENT) {
            faceAuthenticationController.onReceivefaceRegistrationNotification();
            if (persistence.get("ENABLE_AUTOMATIC_FACE_REGISTRATION_PUSH_OPEN", false)) {
                context.startActivity(new Intent(context, FaceRegistrationActivity.class)
                        .putExtra("face_enrollment_object", GsonUtil.toJson(transactionInfo))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } else {
                pushNotifier.sendRegistrationNotification(transactionInfo);
            }
        } else if (transactionInfo.getType() == TransactionInfo.TransactionType.BIOMETRICS
                && biometric != null && biometric != TransactionInfo.BiometricTransactionType.NONE) {
            faceAuthenticationController.onReceivefaceAuthenticationNotification(transactionInfo);
            if (persistence.get("ENABLE_AUTOMATIC_FACE_AUTHENTICATION_PUSH_OPEN", false)) {
                faceAuthenticationController.startFaceAuthenticationProcess(transactionInfo);
            } else {
                pushNotifier.sendAuthenticationNotification(transactionInfo);
            }
        } else {
            veldeNorController.onTransactionInfo(transactionInfo);
        }
    }

    public TransactionInboxAPI getInboxApi() {
        return transactionInboxAPI;
    }

    /**
     * Stores the running SDK and OS versions. A changed version or device fingerprint flags every
     * account for a device update.
     */
    public void initialize() {
        boolean changed = deviceRecognition.hasUpdatedFingerprint();
        if (deviceInfo.hasChangedSdkVersion(ApiConstants.VERSION)) {
            deviceInfo.setSdkVersion(ApiConstants.VERSION);
            changed = true;
        }
        if (deviceInfo.hasChangedOsVersion(Build.VERSION.RELEASE)) {
            deviceInfo.setOsVersion(Build.VERSION.RELEASE);
            changed = true;
        }
        if (changed) {
            flagAccountsForUpdate();
        }
        requestHandler.setResponseListener(this::onPushTransaction);
    }

    /**
     * Sends the device information for the flagged accounts, on a background thread; results go to
     * the listener set with updateDeviceInformation.
     */
    public void refresh() {
        List<Account> pending = accountUseCases.getAccountUseCase().getAccountList();
        if (!pending.isEmpty()) {
            updateExecutor.execute(updateController::updateEachAccount);
        }
    }

    /**
     * Runs the start-up checks again: stored device information, then pending device updates.
     */
    public void didInit() {
        initialize();
        refresh();
    }

    public String calculateBadgeNumber() {
        return deviceInfo.getBadgeNumber();
    }

    /**
     * SHA-256 (hexadecimal) of the app instance id, as registration sends it.
     */
    public String getMaskedAppInstanceID() {
        return ShaUtils.stringToSHA256(deviceRecognition.getUuidDeviceFingerprint());
    }

    public String getMobileID() {
        return deviceInfo.getMobileID();
    }

    public boolean isValidPayload(Map<String, String> data) {
        BusinessRequest request = toBusinessRequest(data);
        try {
            return request != null && requestHandler.canHandle(request);
        } catch (Exception e) {
            LogUtils.logWarningWithPriority(getClass().getCanonicalName(), "isValidPayload", e.getMessage(), LogMessagePriority.NOT_IMPORTANT_NOT_URGENT);
            return false;
        }
    }

    /**
     * The decoded transaction reaches the face controller or the push controller's listeners.
     */
    public void subscribePayload(Map<String, String> data) {
        BusinessRequest request = toBusinessRequest(data);
        if (request == null) {
            LogUtils.logWarningWithPriority(getClass().getCanonicalName(), "subscribePayload", "Not a server payload", LogMessagePriority.NOT_IMPORTANT_NOT_URGENT);
            return;
        }
        try {
            requestHandler.setResponseListener(this::onPushTransaction).handle(request);
        } catch (Exception e) {
            LogUtils.logWarningWithPriority(getClass().getCanonicalName(), "subscribePayload", e.getMessage(), LogMessagePriority.IMPORTANT_AND_NOT_URGENT);
        }
    }

    /**
     * A new push id or provider is stored and sent to the server for every account.
     */
    public void receivePushServiceId(String clientID, PushNotificationProvider service) {
        if (deviceInfo.hasChangedMobileIdPushNotificationProvider(service, clientID)) {
            deviceInfo.savePushNotificationProvider(service, clientID);
            flagAccountsForUpdate();
            refresh();
        }
    }

    /**
     * A new application name is stored and sent to the server for every account.
     */
    public void setApplicationName(String applicationName) {
        if (deviceInfo.hasChangedApplicationName(applicationName)) {
            deviceInfo.setApplicationName(applicationName);
            flagAccountsForUpdate();
            refresh();
        }
    }
}
