package com.selrelix.didm_auth.common.handler;

import com.selrelix.selrelix_sdk.encryptor.exceptions.SDKException;

/**
 * Result of a device registration started with didRegistration or didRegistrationByQRCode.
 */
public interface EnrollmentResultHandler {

    void onSuccess();

    void onFailure(SDKException exception);
}
