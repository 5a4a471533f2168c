/*
 * Declares the SDK's common entry points as abstract methods with no default bodies, so an
 * implementation supplies each one. ApiFactory in this package has methods with the same
 * signatures for payload checks, push ids, the application name and device ids.
 */
package com.selrelix.didm_auth.common;

import com.selrelix.didm_auth.common.account.entities.Account;
import com.selrelix.didm_auth.common.handler.EnrollmentResultHandler;
import com.selrelix.didm_auth.common.registration.RegistrationController;
import com.selrelix.didm_auth.common.registration.listener.DeviceRegistrationServerResponseListener;
import com.selrelix.selrelix_sdk.data.device.provider.PushNotificationProvider;

import java.util.List;
import java.util.Map;

/**
 * The common operations of the SDK: registration, accounts, device ids and push payloads.
 */
public interface DidAuthApi {

    void didRegistration(String activationUrl);

    /**
     * Same as the one-argument form, plus a handler for the enrollment result.
     */
    void didRegistration(String activationUrl, EnrollmentResultHandler enrollmentResult);

    void didRegistrationByQRCode(String qrCodeContent, String prefixUrl);

    /**
     * The QR content is passed together with a URL prefix, and an optional result handler follows
     * the same pattern as didRegistration.
     */
    void didRegistrationByQRCode(String qrCodeContent, String prefixUrl, EnrollmentResultHandler enrollmentResult);

    boolean existAccounts();

    List<Account> getAccounts();

    String getBadgeNumberCalculation();

    String getDeviceID();

    String getMaskedAppInstanceID();

    String getMobileID();

    RegistrationController getRegistrationController();

    /**
     * The map is the push message's key-value data. ApiFactory's method of this signature answers
     * false when the map has no "m" entry or when the request handler rejects or throws.
     */
    boolean isValidPayload(Map<String, String> data);

    void pushNotificationManagement(boolean enabled);

    void receivePushServiceId(String clientID, PushNotificationProvider service);

    void removeAccount(Account account);

    void setAccountUsername(Account account, String username);

    void setApplicationName(String applicationName);

    void setDeviceRegistrationServerResponseListener(DeviceRegistrationServerResponseListener listener);

    void subscribePayload(Map<String, String> data);
}
