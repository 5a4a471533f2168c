package com.selrelix.didm_auth.common;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import api.constants.CommonConstants;

import app.core2.NullArgumentException;

import com.selrelix.selrelix_sdk.data.device.provider.PushNotificationProvider;
import com.selrelix.selrelix_sdk.data.local.persistence.api.Persistence;
import com.selrelix.selrelix_sdk.data.utils.LogMessagePriority;
import com.selrelix.selrelix_sdk.data.utils.LogUtils;
import com.selrelix.selrelix_sdk.encryptor.exceptions.SDKException;
import com.selrelix.didm_auth.common.account.entities.Account;
import com.selrelix.didm_auth.common.handler.EnrollmentResultHandler;
import com.selrelix.didm_auth.common.listener.UpdateDeviceInformationListener;
import com.selrelix.didm_auth.common.registration.RegistrationController;
import com.selrelix.didm_auth.common.registration.listener.DeviceRegistrationServerResponseListener;
import com.selrelix.didm_auth.common.registration.model.RegistrationServerResponse;
import com.selrelix.didm_auth.common.registration.payload.QRCodeRegistrationContent;

import network.protection.AccountUseCases;

import java.util.List;
import java.util.Map;

/**
 * Implementations of the common features for all the API.
 */
@SuppressWarnings("DeprecatedIsStillUsed")
class CommonApiBase implements DidAuthApi {

    /**
     * Codes passed to registerWithType to tell the registration source apart: 0 for an activation
     * URL, 1 for QR content.
     */
    private enum RegistrationType {
        URL_REGISTRATION(0), QR_REGISTRATION(1);

        private final int code;

        RegistrationType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    private final AccountUseCases config;
    private final ApiFactory apiFactory;
    private final RegistrationController registrationController;
    /**
     * Null until updateDeviceInformation is called. Device updates are ignored while it is null.
     */
    private UpdateDeviceInformationListener updateListener;
    protected Persistence persistence;

    public CommonApiBase(Persistence persistence, ApiFactory apiFactory, AccountUseCases config,
                         RegistrationController registrationController) {
        this.persistence = persistence;
        this.apiFactory = apiFactory;
        this.config = config;
        this.registrationController = registrationController;
    }

    /**
     * Sends an event after the update of the device information is done.
     */
    private void notifyCompleted(String deviceID, String resultDeviceInformation) {
        UpdateDeviceInformationListener listener = updateListener;
        if (listener != null) {
            listener.onCompleted(deviceID, resultDeviceInformation);
        }
    }

    /**
     * Legacy QR path with no result handler. Content that parses to nothing is reported through
     * onEmptyRegistration.
     */
    @SuppressWarnings("deprecation")
    private void registerByQrCodeLegacy(String content, String prefixUrl) {
        String qrCodeContent = extractQrContent(content);

        if (qrCodeContent.isEmpty()) {
            registrationController.onEmptyRegistration();
        } else {
            String completeQrCodeURL = concatPayload(prefixUrl, qrCodeContent);
            registrationController.registerWithType(completeQrCodeURL, RegistrationType.QR_REGISTRATION.getCode());
        }
    }

    /**
     * Prepends the prefix only when it is non-empty. Example: prefix "p/" and payload "abc" give
     * "p/abc"; a null or empty prefix returns "abc" unchanged.
     */
    private String concatPayload(String prefix, String payload) {
        return !TextUtils.isEmpty(prefix) ? prefix + payload : payload;
    }

    /**
     * Returns the trimmed u value of the parsed QR content, or an empty string when the parsed
     * content is empty. Callers treat the empty string as no registration data.
     */
    private String extractQrContent(String content) {
        String result = "";
        QRCodeRegistrationContent qrCodeRegistrationContent =
                registrationController.parseQrContent(content);

        if (!qrCodeRegistrationContent.isEmpty()) {
            result = qrCodeRegistrationContent.u.trim();
        }

        return result;
    }

    /**
     * Posting an event after the update of the device information is done in the UI thread.
     */
    private void postCompletion(String deviceID, String resultDeviceInformation) {
        // The listener is always called on the main looper, whatever thread reported the update.
        new Handler(Looper.getMainLooper()).post(() -> notifyCompleted(deviceID, resultDeviceInformation));
    }

    /**
     * Handler-based QR path. Content that parses to nothing fails with SERVICE_ERROR instead of
     * calling onEmptyRegistration.
     */
    private void registerQrWithHandler(String content, String prefixUrl, EnrollmentResultHandler enrollmentResult) {
        String qrCodeContent = extractQrContent(content);

        if (qrCodeContent.isEmpty()) {
            onFailureHandler(enrollmentResult, new SDKException(RegistrationServerResponse.SERVICE_ERROR.getValue()));
        } else {
            String completeQrCodeURL = concatPayload(prefixUrl, qrCodeContent);
            registrationController.registerWithType(completeQrCodeURL, RegistrationType.QR_REGISTRATION.getCode(),
                    enrollmentResult);
        }
    }

    /**
     * Method for register the application and device with the activation link.
     *
     * @param activationUrl string with the activation link.
     * @deprecated use didRegistration(String activationUrl, EnrollmentResultHandler enrollmentResult)
     */
    @Override
    @Deprecated
    public void didRegistration(String activationUrl) {
        // A null or empty URL goes to onEmptyRegistration and no registration starts.
        if (TextUtils.isEmpty(activationUrl)) {
            registrationController.onEmptyRegistration();
        } else {
            registrationController.registerWithType(activationUrl,
                    RegistrationType.URL_REGISTRATION.getCode());
        }
    }

    /**
     * Method for register the application and device with the activation link.
     *
     * @param activationUrl    url with the activation link.
     * @param enrollmentResult callback method that provides response of registration process.
     */
    @Override
    public void didRegistration(String activationUrl, EnrollmentResultHandler enrollmentResult) {
        // A null or empty URL is reported to the handler as SERVICE_ERROR and no registration
        // starts.
        if (TextUtils.isEmpty(activationUrl)) {
            onFailureHandler(enrollmentResult, new SDKException(RegistrationServerResponse.SERVICE_ERROR.getValue()));
        } else {
            registrationController.registerWithType(activationUrl,
                    RegistrationType.URL_REGISTRATION.getCode(), enrollmentResult);
        }
    }

    /**
     * Method for register the application and device with the QR code content.
     *
     * @param qrCodeContent string with the QR code content.
     * @param prefixUrl     string with the path that the service will use it as activation url.
     * @deprecated use the didRegistrationByQRCode(String content, String prefixUrl, EnrollmentResultHandler enrollmentResult)
     */
    @Override
    @Deprecated
    public void didRegistrationByQRCode(String qrCodeContent, String prefixUrl) {
        // The raw content is checked here, and the parsed content is checked again in
        // registerByQrCodeLegacy.
        if (!TextUtils.isEmpty(qrCodeContent)) {
            registerByQrCodeLegacy(qrCodeContent, prefixUrl);
        } else {
            registrationController.onEmptyRegistration();
        }
    }

    /**
     * Method for register the application and device with the QR code content.
     *
     * @param qrCodeContent    string with the QR code content.
     * @param prefixUrl        string with the path that the service will use it as activation url.
     * @param enrollmentResult callback method that provides response of registration process.
     */
    @Override
    public void didRegistrationByQRCode(String qrCodeContent, String prefixUrl, EnrollmentResultHandler enrollmentResult) {
        if (!TextUtils.isEmpty(qrCodeContent)) {
            registerQrWithHandler(qrCodeContent, prefixUrl, enrollmentResult);
        } else {
            onFailureHandler(enrollmentResult, new SDKException(RegistrationServerResponse.SERVICE_ERROR.getValue()));
        }
    }

    /**
     * Method to verify if exist client registered in the application.
     *
     * @return {@code true} if exist, {@code false} otherwise.
     */
    @Override
    public boolean existAccounts() {
        return !config.getAccountUseCase().getAccounts().isEmpty();
    }

    /**
     * Method to get the accounts added to the SDK.
     *
     * @return Accounts object.
     */
    @Override
    public List<Account> getAccounts() {
        return config.getAccountUseCase().getAccounts();
    }

    @Override
    public String getBadgeNumberCalculation() {
        return apiFactory.calculateBadgeNumber();
    }

    /**
     * Method to get the device ID value.
     *
     * @return current device id.
     * @deprecated use {@link CommonApiBase#getMaskedAppInstanceID()}
     */
    @Override
    @Deprecated
    public String getDeviceID() {
        return getMaskedAppInstanceID();
    }

    /**
     * Returns the device masked app instance ID value.
     *
     * @return current device id.
     */
    @Override
    public String getMaskedAppInstanceID() {
        return apiFactory.getMaskedAppInstanceID();
    }

    /**
     * Method to get the mobile ID value.
     *
     * @return current mobile id.
     */
    @Override
    public String getMobileID() {
        return apiFactory.getMobileID();
    }

    /**
     * Obtains registration controller interface.
     *
     * @return reference to registration controller
     */
    @Override
    public RegistrationController getRegistrationController() {
        return registrationController;
    }

    /**
     * Valid if the payload is a valid payload.
     *
     * @return true if it is a valid payload, false otherwise.
     */
    @Override
    public boolean isValidPayload(Map<String, String> data) {
        // A null map is treated as invalid without asking the ApiFactory.
        return data != null && apiFactory.isValidPayload(data);
    }

    /**
     * Both values must be non-empty: an empty string throws NullArgumentException just as null
     * does. With no listener set, a valid update is silently ignored.
     */
    public void onDeviceFingerprintUpdated(String deviceID, String resultDeviceInformation) {
        if ((TextUtils.isEmpty(deviceID) || TextUtils.isEmpty(resultDeviceInformation))) {
            throw new NullArgumentException();
        } else if (updateListener != null) {
            postCompletion(deviceID, resultDeviceInformation);
        }
    }

    /**
     * The handler may be null. The failure is logged either way.
     */
    public void onFailureHandler(EnrollmentResultHandler enrollmentResult, SDKException sdkException) {
        if (enrollmentResult != null) {
            enrollmentResult.onFailure(sdkException);
        }
        LogUtils.logWarningWithPriority(this.getClass().getCanonicalName(), sdkException.getClass().getName(), sdkException.getMessage(), LogMessagePriority.IMPORTANT_AND_NOT_URGENT);
    }

    /**
     * Triggers the push management value
     *
     * @param enabled push notification is used
     */
    @Override
    public void pushNotificationManagement(boolean enabled) {
        persistence.put("Notification_Management", enabled);
    }

    /**
     * Method to inform the push notification service with its identification number.
     *
     * @param clientID ID of the push notification service.
     * @param service  name of the service provider.
     */
    @Override
    public void receivePushServiceId(String clientID, PushNotificationProvider service) {
        // A null client ID is ignored, but an empty one is still forwarded.
        if (clientID != null) {
            apiFactory.receivePushServiceId(clientID, service);
        }
    }

    /**
     * Method to delete an account.
     *
     * @param account to delete.
     */
    @Override
    public void removeAccount(Account account) {
        config.getAccountUseCase().removeAccount(account);
    }

    /**
     * Method to assign a username to an account.
     *
     * @param account  Account that will have a new name.
     * @param username name for the account.
     */
    @Override
    public void setAccountUsername(Account account, String username) {
        config.getAccountUseCase().setAccountUsername(account, username);
    }

    /**
     * Method to set the name of the client application.
     *
     * @param applicationName Name of the client application.
     */
    @Override
    public void setApplicationName(String applicationName) {
        apiFactory.setApplicationName(applicationName);
    }

    /**
     * Method for attaching the listener DeviceRegistrationServerResponseListener to intercept responses from servers.
     */
    @Override
    @Deprecated
    public void setDeviceRegistrationServerResponseListener(DeviceRegistrationServerResponseListener deviceRegistrationServerResponseListener) {
        registrationController.setDeviceRegistrationServerResponseListener(deviceRegistrationServerResponseListener);
    }

    /**
     * Method to subscribe the payload when it is not null or empty.
     *
     * @param data Map with the payload body.
     */
    @Override
    public void subscribePayload(Map<String, String> data) {
        // Null or empty payloads are logged and never reach the ApiFactory.
        if (data != null && data.size() > 0) {
            this.apiFactory.subscribePayload(data);
        } else {
            Log.d("DID_AUTH_SDK", CommonConstants.dataNullMessage);
        }
    }

    /**
     * Sets the listener notified when the device information is updated.
     *
     * @param updateListener handler with the response.
     */
    public void updateDeviceInformation(UpdateDeviceInformationListener updateListener) {
        // Replaces any earlier listener, so only one is kept; passing null stops notifications.
        this.updateListener = updateListener;
    }
}
