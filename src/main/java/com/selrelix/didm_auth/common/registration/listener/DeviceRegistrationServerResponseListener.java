package com.selrelix.didm_auth.common.registration.listener;

/**
 * Receives every result code of a registration as a decimal string.
 */
public interface DeviceRegistrationServerResponseListener {

    void onRegistrationServerResponse(String response);
}
