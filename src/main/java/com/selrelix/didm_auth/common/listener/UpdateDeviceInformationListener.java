package com.selrelix.didm_auth.common.listener;

/**
 * Told on the main thread when a device information update finished for an account: the account
 * key and the server's result code ("1020" success, "99" failure).
 */
public interface UpdateDeviceInformationListener {

    void onCompleted(String deviceID, String resultDeviceInformation);
}
