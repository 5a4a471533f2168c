/*
 * Extends the shared SDK API with the Android context, stored session configuration and a remote
 * helper. Two setters copy fingerprint registration and transaction view texts and switches into
 * persistence under fixed keys, where they stay until replaced or removed. updateGlobalConfig
 * reads the account's URL and RSA keys from the session use case and sends a request to the global
 * config endpoint. It passes a successful body through applyChallengeOtpResponse, which stores the
 * token lifetime and, when present, the challenge OTP settings back through the session use case.
 */
package com.selrelix.didm_auth.common;

import android.content.Context;
import android.util.Log;

import api.constants.CommonConstants;

import app.core.AccountKeys;
import app.guard.DeviceRegistrationApi;
import app.guard.DeviceRegistrationApiImpl;

import com.selrelix.selrelix_sdk.data.local.persistence.api.Persistence;
import com.selrelix.selrelix_sdk.data.utils.GsonUtil;
import com.selrelix.selrelix_sdk.data.utils.LogMessagePriority;
import com.selrelix.selrelix_sdk.data.utils.LogUtils;
import com.selrelix.selrelix_sdk.data.utils.URLUtils;
import com.selrelix.selrelix_sdk.encryptor.devicerecognition.api.DeviceRecognition;
import com.selrelix.selrelix_sdk.encryptor.model.AccountPairKey;
import com.selrelix.selrelix_sdk.network.connection.HttpResponse;
import com.selrelix.didm_auth.common.account.entities.Account;
import com.selrelix.didm_auth.common.fingerprint.FingerprintRegistrationViewProperties;
import com.selrelix.didm_auth.common.fingerprint.FingerprintTransactionViewProperties;
import com.selrelix.didm_auth.common.registration.RegistrationController;
import com.selrelix.didm_auth.common.registration.utils.KeyPairUtils;
import com.selrelix.didm_auth.push_auth.transaction.views.PushTransactionViewFactory;
import com.selrelix.didm_auth.push_auth.transaction.views.PushTransactionViewProperties;
import com.selrelix.didm_auth.remote.RemoteApi;
import com.selrelix.didm_auth.remote.model.ChallengeResponse;
import com.selrelix.didm_auth.remote.model.ChallengeSettings;

import crypto.facade.CryptoFacade;

import network.protection.AccountUseCases;

import java.net.URL;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;

import javax.net.ssl.HttpsURLConnection;

/**
 * Implementations of the common features for all the API.
 *
 */
public class CommonAPI extends CommonApiBase implements ApiConfigListener {

    /**
     * Appended to the base URL derived from the account's stored URL, so the request goes to that
     * account's server under this fixed path.
     */
    private static final String globalConfigPath = "/detect/public/rest/mobile/global/config";

    /**
     * Persistence and the ApiFactory also reach CommonApiBase through the super call; these
     * private copies serve this class's own methods.
     */
    private final Context context;
    private final Persistence persistence;
    private final ApiFactory accountStore;
    private final AccountUseCases config;
    private final DeviceRecognition deviceRecognition;
    private final CryptoFacade encryptor;
    private final RemoteApi remoteApi;

    public CommonAPI(Context context, Persistence persistence, ApiFactory accountStore, AccountUseCases config, RegistrationController registrationController,
                     DeviceRecognition deviceRecognition, CryptoFacade encryptor, RemoteApi remoteApi) {
        super(persistence, accountStore, config, registrationController);
        this.context = context;
        this.persistence = persistence;
        this.accountStore = accountStore;
        this.config = config;
        this.deviceRecognition = deviceRecognition;
        this.encryptor = encryptor;
        this.remoteApi = remoteApi;
    }

    /**
     * Receives the challenge response as JSON text; remoteApi reads both the settings code and the
     * challenge settings from that same string.
     */
    private void applyChallengeOtpResponse(String data, Account account) {
        int settingsCode = remoteApi.getSettingsCode(data);
        ChallengeSettings challengeSettings = remoteApi.getChallengeSettings(data);

        // The token lifetime is updated for every successful response, before and regardless of
        // whether the challenge settings turn out to be empty.
        config.getSessionUseCase().updateTokenLifetime(settingsCode, account);

        // Empty challenge settings are only logged; updateChallengeSettings is not called, so this
        // call leaves the account's stored challenge settings as they were.
        if (challengeSettings.isEmpty()) {
            LogUtils.logWarningWithPriority(getClass().getCanonicalName(), "processUpdateTokenLifetimeResponse", "Invalid challenge OTP settings parameters", LogMessagePriority.NOT_IMPORTANT_NOT_URGENT);
        } else {
            config.getSessionUseCase().updateChallengeSettings(challengeSettings, account);
        }
    }

    @Override
    public void didInit() {
        accountStore.didInit();
    }

    /**
     * Obtains the server url from the specified account
     *
     * @param account from which url is obtained
     * @return the server url
     */
    @Override
    public String getAccountURL(Account account) {
        // The URL is looked up by the key AccountKeys derives from the account, the same key
        // updateGlobalConfig uses for its session lookups.
        return config.getSessionUseCase().getAccountUrl(AccountKeys.accountKey(account));
    }

    /**
     * @return the push notification view settings
     */
    @Override
    public PushTransactionViewProperties getPushTransactionViewPropertiesInstance() {
        // A new properties object is created on every call; nothing is cached in this class.
        return PushTransactionViewFactory.create(context, persistence);
    }

    /**
     * Sets the value for the registry fingerprint auth view properties
     *
     * @param fingerprintRegistrationViewProperties the parametrized view with fingerprint registration information
     */
    public void setFingerprintRegistrationViewProperties(
            FingerprintRegistrationViewProperties fingerprintRegistrationViewProperties) {
        // A null argument is only logged at debug level, and values stored by an earlier call stay
        // in persistence.
        if (fingerprintRegistrationViewProperties != null) {
            persistence.put("fingerp_title", fingerprintRegistrationViewProperties.getTITLE());
            persistence.put("fingerp_registry_message", fingerprintRegistrationViewProperties.getMESSAGE());
            persistence.put("fingerp_regstry_button", fingerprintRegistrationViewProperties.getSETTINGS());
            persistence.put("fingerp_regstry_cancel_button", fingerprintRegistrationViewProperties.getCANCEL());
        } else {
            Log.d("DID_AUTH_SDK", "FingerprintRegistrationViewProperties null");
        }
    }

    /**
     * Sets the fingerprint transaction parameters
     *
     * @param fingerprintTransactionViewProperties the parametrized view with fingerprint information
     */
    public void setFingerprintTransactionViewProperties(
            FingerprintTransactionViewProperties fingerprintTransactionViewProperties) {
        if (fingerprintTransactionViewProperties != null) {
            persistence.put("fingerp_validate_title", fingerprintTransactionViewProperties.getTitle());
            persistence.put("fingerp_validate_message", fingerprintTransactionViewProperties.getMessage());
            persistence.put("fingerp_cancel_button", fingerprintTransactionViewProperties.getCancel());
            persistence.put("fingerp_state", fingerprintTransactionViewProperties.getDefaultTouchStateMessage());
            persistence.put("fingerp_state_lockout", fingerprintTransactionViewProperties.getLockoutTouchState());
            persistence.put("fingerp_state_error_detected", fingerprintTransactionViewProperties.getNotDetectedTouchState());
            persistence.put("fingerp_state_not_recognized", fingerprintTransactionViewProperties.getNotRecognizedTouchState());
            persistence.put("fingerp_state_success", fingerprintTransactionViewProperties.getSuccessTouchState());
            // The four optional switches are removed from persistence when null rather than
            // stored, so passing null clears a value set by an earlier call.
            if (fingerprintTransactionViewProperties.getAllowSecondPassword() != null)
                persistence.put("fingerp_passcode_enable", fingerprintTransactionViewProperties.getAllowSecondPassword());
            else
                persistence.remove("fingerp_passcode_enable");

            if (fingerprintTransactionViewProperties.getActivePushTransaction() != null)
                persistence.put("push_fingerp_validate_enable", fingerprintTransactionViewProperties.getActivePushTransaction());
            else
                persistence.remove("push_fingerp_validate_enable");

            if (fingerprintTransactionViewProperties.getActiveQrCodeTransaction() != null)
                persistence.put("qr_fingerp_validate_enable", fingerprintTransactionViewProperties.getActiveQrCodeTransaction());
            else
                persistence.remove("qr_fingerp_validate_enable");

            if (fingerprintTransactionViewProperties.getForceFingerprintRegistration() != null)
                persistence.put("fingerp_registry_enable", fingerprintTransactionViewProperties.getForceFingerprintRegistration());
            else
                persistence.remove("fingerp_registry_enable");
            persistence.put("fingerp_passcode_button", fingerprintTransactionViewProperties.getOptionalPasscode());
            persistence.put("FINGERPRINT_TRANSACTION_NOT_AUTHORIZED_BY_FINGERPRINT",
                    fingerprintTransactionViewProperties.getTransactionNotAuthorizedByFingerprint());
        } else {
            Log.d("DID_AUTH_SDK", "TouchIDAuthenticationViewProperties is null");
        }
    }

    /**
     * Requests the account's global config with a request sealed for the server public key and
     * signed with the account key pair, then applies the returned challenge OTP settings. Nothing
     * is thrown to the caller: an invalid account, a non-200 or invalid response, and any
     * exception are only logged.
     */
    @Override
    public void updateGlobalConfig(Account account) {
        // A new registration client is created for each call, around the injected device
        // recognition and encryptor.
        DeviceRegistrationApi deviceRegistrationApi = new DeviceRegistrationApiImpl(deviceRecognition, encryptor);
        String key = AccountKeys.accountKey(account);

        try {
            // Nothing is requested for an account whose key the session use case does not report
            // as valid; that case only logs a warning.
            if (config.getSessionUseCase().isAccountValid(key)) {
                // A malformed stored URL makes the URL constructor throw MalformedURLException,
                // which the catch below logs.
                String serverUrl = URLUtils.getBaseURL(new URL(config.getSessionUseCase().getAccountUrl(key)));
                String path = serverUrl + globalConfigPath;
                // Both keys are cast to RSA types; a stored key of another type throws
                // ClassCastException, which is also caught and logged.
                AccountPairKey accountPairKey =
                        KeyPairUtils.createAccountPairKey((RSAPublicKey) config.getSessionUseCase().getPublicKey(key),
                                (RSAPrivateKey) config.getSessionUseCase().getPrivateKey(key));
                // Built from the public key stored under the account key, the same key read for
                // the account pair above.
                AccountPairKey serverPublicKey = KeyPairUtils.createPublicKeyPair((RSAPublicKey)
                        config.getSessionUseCase().getPublicKey(key));

                // The request goes to the global config path with the server key and the account
                // key pair; the HttpResponse is returned directly and checked below.
                HttpResponse response = deviceRegistrationApi.registerDevice(path, serverPublicKey, accountPairKey);

                // Both an HTTP 200 and a passing isValidResponse check are needed; a 200 whose
                // body fails validation falls to the else branch and is only logged.
                if (response.getHttpCode() == HttpsURLConnection.HTTP_OK && deviceRegistrationApi.isValidResponse(response)) {
                    ChallengeResponse data =
                            deviceRegistrationApi.getDataHttpRespose(response, ChallengeResponse.class);
                    // The parsed ChallengeResponse is turned back into JSON because
                    // applyChallengeOtpResponse and the remoteApi readers work on text.
                    applyChallengeOtpResponse(GsonUtil.toJson(data), account);
                } else {
                    Log.d("DID_AUTH_SDK", "Code http is invalid " + response.getHttpCode() + " " + response.getMessage());
                }
            } else {
                LogUtils.logWarningWithPriority(this.getClass().getCanonicalName(), CommonConstants.accountContainerExceptionName, CommonConstants.invalidAccountMessage, LogMessagePriority.IMPORTANT_AND_NOT_URGENT);
            }
        } catch (Exception e) {
            // Any exception, from URL parsing, key casts, the request or the response handling,
            // ends the update with a debug log and reaches no caller.
            Log.d("DID_AUTH_SDK", "GlobalConfig error" + e.getMessage());
        }
    }
}
