/*
 * Contract for starting a device registration from an activation URL, with or without an
 * EnrollmentResultHandler, and for parsing QR content and reporting a service error. The default
 * methods add no logic: each passes its arguments unchanged to one abstract method, so an
 * implementation supplies only the five abstract ones.
 */
package com.selrelix.didm_auth.common.registration;

import com.selrelix.didm_auth.common.handler.EnrollmentResultHandler;
import com.selrelix.didm_auth.common.registration.listener.DeviceRegistrationServerResponseListener;
import com.selrelix.didm_auth.common.registration.payload.QRCodeRegistrationContent;

/**
 * Registers the device with an activation URL; implemented by DeviceRegistration. The type is 0
 * for an activation URL, 1 for QR content.
 */
public interface RegistrationController {

    void startRegistration(String url, int registrationMethod);

    void startRegistrationWithHandler(String url, int registrationMethod, EnrollmentResultHandler resultHandler);

    void onServiceError();

    QRCodeRegistrationContent parseQrContent(String qrContent);

    void setDeviceRegistrationServerResponseListener(DeviceRegistrationServerResponseListener listener);

    default void registerWithType(String url, int registrationMethod) {
        startRegistration(url, registrationMethod);
    }

    default void registerWithType(String url, int registrationMethod, EnrollmentResultHandler resultHandler) {
        startRegistrationWithHandler(url, registrationMethod, resultHandler);
    }

    /**
     * An empty registration is handled exactly like a service error.
     */
    default void onEmptyRegistration() {
        onServiceError();
    }
}
