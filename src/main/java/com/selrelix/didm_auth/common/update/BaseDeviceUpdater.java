/*
 * Sends a device-update request for each stored account and reports the result. updateAccountList
 * or updateAccount checks that the session knows the account and has a URL, turns that URL into
 * the update endpoint with buildUpdateUrl, and calls updateDevice. updateDevice has
 * buildBusinessRequest encode a RegistrationPayload (device fields plus the device public key)
 * with the account's keys. postRequest then sends it as JSON through NetworkController and parses
 * the reply, and handleResponse maps the response code to a DetectID callback and an account
 * status flag. Per-account URLs and keys are read from the session use case on each call.
 */
package com.selrelix.didm_auth.common.update;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.selrelix.selrelix_sdk.data.local.persistence.api.Persistence;
import com.selrelix.selrelix_sdk.data.remote.legacy.api.DataRequest;
import com.selrelix.selrelix_sdk.data.remote.legacy.api.DataResponse;
import com.selrelix.selrelix_sdk.data.remote.legacy.api.NetworkController;
import com.selrelix.selrelix_sdk.data.utils.LogMessagePriority;
import com.selrelix.selrelix_sdk.data.utils.LogUtils;
import com.selrelix.selrelix_sdk.encryptor.devicerecognition.api.DeviceRecognition;
import com.selrelix.selrelix_sdk.encryptor.exceptions.SDKException;
import com.selrelix.selrelix_sdk.encryptor.model.AccountPairKey;
import com.selrelix.didm_auth.DetectID;
import com.selrelix.didm_auth.common.account.entities.Account;
import com.selrelix.didm_auth.common.registration.model.RegistrationServerResponse;
import com.selrelix.didm_auth.common.registration.payload.response.RegisterDeviceResponse;
import com.selrelix.didm_auth.common.registration.utils.DeviceKeyProvider;
import com.selrelix.didm_auth.common.registration.utils.KeyPairUtils;
import com.selrelix.didm_auth.common.update.builder.UpdateRequestBuilder;
import com.selrelix.didm_auth.firebase_service.payload.BusinessRequest;
import com.selrelix.token.tokens.api.TokensControllerCore;
import com.google.gson.Gson;
import app.core.AccountKeys;
import api.constants.CommonConstants;
import crypto.facade.CryptoFacade;
import device.DeviceInfo;
import encoder.RequestEncoder;
import app.registration.payload.RegistrationPayload;
import network.protection.AccountUseCases;

import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPublicKeySpec;
import java.util.List;

public abstract class BaseDeviceUpdater {
    /**
     * Response code that isSuccess accepts; it is also passed to the DetectID callback on success.
     */
    static final String CODE_SUCCESS = "1020";
    /**
     * Code passed to the DetectID callback by notifyFailure.
     */
    static final String CODE_FAILURE = "99";
    /**
     * Response code for which handleResponse sets the status to true without any callback.
     */
    public static final String CODE_ALREADY_UPDATED = "88";
    /**
     * Wraps Build.MODEL in parentheses for getDeviceModelName.
     */
    static final String MODEL_FORMAT = "(%s)";
    static final String OPERATION_UPDATE_SUFFIX = "&operation=update";
    final NetworkController networkController;
    Context context;
    AccountUseCases accountManager;
    DeviceInfo accountInfoProvider;
    Persistence persistence;
    CryptoFacade configStore;
    DeviceRecognition deviceRecognition;
    final DeviceKeyProvider deviceKeyProvider;
    final Gson gson;
    TokensControllerCore tokensController;

    BaseDeviceUpdater(Context context,
                      DeviceRecognition deviceRecognition,
                      CryptoFacade configStore,
                      final AccountUseCases accountManager,
                      Persistence persistence,
                      TokensControllerCore tokensController,
                      NetworkController networkController,
                      Gson gson,
                      DeviceKeyProvider deviceKeyProvider,
                      DeviceInfo accountInfoProvider) {
        this.networkController = networkController;
        this.context = context;
        this.deviceRecognition = deviceRecognition;
        this.configStore = configStore;
        this.accountManager = accountManager;
        this.persistence = persistence;
        this.tokensController = tokensController;
        this.gson = gson;
        this.deviceKeyProvider = deviceKeyProvider;
        this.accountInfoProvider = accountInfoProvider;
    }

    /**
     * Device name "Acme" with Build.MODEL "X1" gives "Acme (X1)". A null name gives just "(X1)".
     */
    private String getDeviceModelName() {
        String manufacturer = deviceKeyProvider.getDeviceName(context);
        return (manufacturer != null ? (manufacturer + " ") : "")
                + String.format(MODEL_FORMAT, Build.MODEL);
    }

    private void applyKeySpec(final RSAPublicKeySpec publicKeySpec, final RegistrationPayload baseRequest) {
        deviceKeyProvider.importKeySpec(publicKeySpec, baseRequest.securityDefinition);
    }

    /**
     * Fills the app instance id and the data-to-update block from device recognition and
     * DeviceInfo. The device key is added separately by createRequestWithKey.
     */
    RegistrationPayload createBaseRequest() {
        RegistrationPayload request = new RegistrationPayload();
        request.deviceInfo.setAppInstanceId(deviceRecognition.getUuidDeviceFingerprint());
        UpdateRequestBuilder updateRequestBuilder = new UpdateRequestBuilder();
        request.deviceInfo.setDataToUpdate(updateRequestBuilder.withOs(deviceRecognition.getOs())
                .withVersion(accountInfoProvider.getSdkVersion())
                .withAppInstanceId(deviceRecognition.getUuidDeviceFingerprint())
                .withInstanceKey(deviceRecognition.getDeviceFingerprintKeySha256())
                .withPhoneId(accountInfoProvider.getPhoneId())
                .withPushNotificationProvider(accountInfoProvider.getPushNotificationProviderName())
                .withMobileId(accountInfoProvider.getMobileID())
                .withApplicationName(accountInfoProvider.getApplicationName())
                .withModel(getDeviceModelName()).getRequest());
        return request;
    }

    void notifyFailure(final String accountKey) {
        DetectID.sdk(context).onDeviceFingerprintUpdated(accountKey, CODE_FAILURE);
    }

    /**
     * An empty code string counts as empty here, while the first check in handleResponse catches
     * only null.
     */
    boolean isEmptyResponse(final RegisterDeviceResponse response) {
        return response == null ||
                response.getResponse() == null ||
                TextUtils.isEmpty(response.getResponse().getResponseCodeType());
    }

    boolean isSuccess(final RegisterDeviceResponse response) {
        // True only for an exact "1020". Empty responses give false without reaching equals.
        return !isEmptyResponse(response) ? response.getResponse().getResponseCodeType().equals(CODE_SUCCESS) : false;
    }

    /**
     * When no request can be built, nothing is posted and null is logged and returned, which
     * handleResponse treats as a failure.
     */
    RegisterDeviceResponse updateDevice(final Account account, final String url, final String accountKey, Key
            accountPrivateKey, Key accountPublicKey, RSAPublicKeySpec devicePublicKeySpec) {
        BusinessRequest businessRequest = buildBusinessRequest(account, accountPrivateKey,
                accountPublicKey, devicePublicKeySpec);
        RegisterDeviceResponse response = businessRequest != null ? postRequest(url, businessRequest) : null;
        logResponse(response, accountKey);
        return response;
    }

    /**
     * Serializes the request with Gson, posts it with the vendor JSON content type and parses the
     * reply body into RegisterDeviceResponse. The post call returns the reply directly, so the
     * caller waits for it.
     */
    RegisterDeviceResponse postRequest(final String url, BusinessRequest businessRequest) {
        String request = gson.toJson(businessRequest);
        DataRequest dataRequest = new DataRequest(url, request, "application/vnd.detectid.v9+json");
        DataResponse response = networkController.post(dataRequest);
        return gson.fromJson(response.getData(), RegisterDeviceResponse.class);
    }

    /**
     * Builds one pair from the session's stored public key and the given private key, and one
     * public-only pair from the account public key, then hands both with the payload to
     * RequestEncoder. Returns null when the session lacks the account or when one of the caught
     * exceptions is thrown; both cases are logged. The keys must be RSA keys, because they are
     * cast to RSAPublicKey and RSAPrivateKey.
     */
    BusinessRequest buildBusinessRequest(Account account, Key accountPrivateKey, Key accountPublicKey, RSAPublicKeySpec devicePublicKeySpec) {
        BusinessRequest request = null;
        try {
            if (accountManager.getSessionUseCase().hasAccount(AccountKeys.accountKey
                    (account))) {
                AccountPairKey aAccountPairKey = KeyPairUtils.toAccountPairKey((RSAPublicKey) accountManager
                        .getSessionUseCase().getStoredPublicKey(AccountKeys.accountKey
                                (account)), (RSAPrivateKey) accountPrivateKey);
                AccountPairKey public_key = KeyPairUtils.toPublicAccountPairKey((RSAPublicKey) accountPublicKey);
                request = new RequestEncoder(configStore, public_key, aAccountPairKey).encodeRequest
                        (createRequestWithKey(devicePublicKeySpec), false);
                return request;
            } else {
                LogUtils.logWarningWithPriority(this.getClass().getCanonicalName(), CommonConstants
                        .accountContainerExceptionName, CommonConstants.invalidAccountMessage, LogMessagePriority
                        .IMPORTANT_AND_NOT_URGENT);
            }
        } catch (SDKException | NoSuchAlgorithmException | InvalidKeySpecException SDKE) {
            LogUtils.logWarningWithPriority(this.getClass().getCanonicalName(), "getUpdateRequest", "getUpdateRequest",
                    LogMessagePriority.IMPORTANT_AND_URGENT);
        }
        return request;
    }

    String buildUpdateUrl(String aUrl) {
        // Keeps the URL up to and including '?', appends "&operation=update", then strips every
        // '&', so "host/reg?code=AB&x=1" becomes "host/reg?operation=update". Without '?', indexOf
        // is -1, the prefix is empty and the result is "operation=update".
        return (aUrl.substring(0, aUrl.indexOf('?') + 1) + ("&operation=update")).replace("&", "");
    }

    /**
     * Base device fields plus the device public key spec, imported into the payload's security
     * definition.
     */
    RegistrationPayload createRequestWithKey(final RSAPublicKeySpec devicePublicKeySpec) {
        RegistrationPayload request = createBaseRequest();
        applyKeySpec(devicePublicKeySpec, request);
        return request;
    }

    /**
     * The URL and all key material are read from the session use case under
     * AccountKeys.accountKey(a). An unknown account or empty URL only logs a warning: no request
     * is sent, no callback is made and the status does not change.
     */
    void updateAccount(Account a) {
        if (accountManager.getSessionUseCase().hasAccount(AccountKeys.accountKey(a))) {
            String url = accountManager.getSessionUseCase().getAccountUrl(AccountKeys.accountKey
                    (a));
            if (!TextUtils.isEmpty(url))
                handleResponse(a, updateDevice(a, buildUpdateUrl(url),
                        AccountKeys.accountKey(a),
                        accountManager.getSessionUseCase().getPrivateKey(AccountKeys.accountKey
                                (a)),
                        accountManager.getSessionUseCase().getPublicKey(AccountKeys.accountKey(a)),
                        accountManager.getSessionUseCase().getPublicKeySpec(AccountKeys.accountKey
                                (a))));
            else
                LogUtils.logWarningWithPriority(this.getClass().getCanonicalName(),
                        "updateAccount", "Null account url", LogMessagePriority
                                .IMPORTANT_AND_URGENT);
        } else {
            LogUtils.logWarningWithPriority(this.getClass().getCanonicalName(), CommonConstants
                    .accountContainerExceptionName, CommonConstants.invalidAccountMessage, LogMessagePriority
                    .IMPORTANT_AND_NOT_URGENT);
        }
    }

    /**
     * A missing response or null code gives the failure callback and status true. "88" sets status
     * true with no callback. "1020" gives the success callback and status false. Any other code,
     * empty included, gives the failure callback and status true. The null checks must come first
     * because isAlreadyUpdated dereferences the code.
     */
    void handleResponse(Account account, RegisterDeviceResponse response) {
        String accountKey = AccountKeys.accountKey(account);
        if (response == null || response.getResponse() == null || response.getResponse().getResponseCodeType() == null) {
            notifyFailure(accountKey);
            setUpdateStatus(account, true);
        } else if (!isAlreadyUpdated(response)) {
            if (isSuccess(response)) {
                onSuccessfulUpdate(account, accountKey);
                setUpdateStatus(account, false);
            } else {
                notifyFailure(accountKey);
                setUpdateStatus(account, true);
            }
        } else {
            setUpdateStatus(account, true);
        }
    }

    void onSuccessfulUpdate(final Account account, final String accountKey) {
        LogUtils.logWarningWithPriority(this.getClass().getCanonicalName(),
                "onSuccessfulUpdate", "Success!",
                LogMessagePriority.NOT_IMPORTANT_NOT_URGENT);
        DetectID.sdk(context).onDeviceFingerprintUpdated(accountKey, CODE_SUCCESS);
    }

    void setUpdateStatus(Account account, final boolean value) {
        accountManager.getAccountUseCase().setStatus(account, value);
    }

    /**
     * Logs at error level for every outcome, judging success against
     * RegistrationServerResponse.SUCCESS_OPERATION rather than CODE_SUCCESS.
     */
    void logResponse(RegisterDeviceResponse aRegisterDevicePayLoadResponse, String aKey) {
        Log.e("PUSH_AUTH_API", aRegisterDevicePayLoadResponse != null && aRegisterDevicePayLoadResponse
                .getResponse() != null && aRegisterDevicePayLoadResponse.getResponse()
                .getResponseCodeType() != null ? (RegistrationServerResponse.SUCCESS_OPERATION
                .getValue().equals(aRegisterDevicePayLoadResponse
                        .getResponse().getResponseCodeType()) ? "Upddate PhoneId process was successfull for account :"
                + aKey :
                "Update PhoneId process failed with error code :"
                        + aRegisterDevicePayLoadResponse.getResponse()
                        .getResponseCodeType())
                : "Update PhoneId process failed, wrong server response");
    }

    /**
     * Accounts are handled one after another on the calling thread, and each waits for its own
     * network reply.
     */
    void updateAccountList(final List<Account> accounts) {
        for (Account a : accounts) {
            updateAccount(a);
        }
    }

    /**
     * Assumes the response, the inner response and the code are non-null; handleResponse calls it
     * only after checking that.
     */
    boolean isAlreadyUpdated(final RegisterDeviceResponse response) {
        return response.getResponse().getResponseCodeType().equals(CODE_ALREADY_UPDATED);
    }
}
