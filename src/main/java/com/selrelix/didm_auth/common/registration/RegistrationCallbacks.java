package com.selrelix.didm_auth.common.registration;

import com.selrelix.didm_auth.common.registration.payload.response.RegisterDeviceResponse;
import com.selrelix.selrelix_sdk.encryptor.model.AccountPairKey;

/**
 * What a registration reports while it runs: result codes and the finished account.
 */
public interface RegistrationCallbacks {

    void reportResultCode(int errorCode);

    void onAccountReady(AccountPairKey qrCodePairKeys, long registrationDate, String userBaseUrl,
                        RegisterDeviceResponse serverResponse, int registrationMethod, AccountPairKey keys);
}
