package com.selrelix.didm_auth.common.registration.utils;

import com.selrelix.didm_auth.common.registration.model.response.FirstStepRegistrationResponse;
import com.selrelix.selrelix_sdk.encryptor.model.AccountPairKey;

import crypto.facade.CryptoFacade;

/**
 * The key pairs of one registration, by activation URL: the device pair generated in the first
 * step (createKeyPair; getPublicKeyPair / getAccountPairKey) and the server's public key imported
 * from the first step's reply (storeResponse; getPrivateKeyPair / getPairKey).
 */
public class KeyPairProvider extends AccountKeysManager {

    public void createKeyPair(CryptoFacade cryptoFacade, String url) {
        generateKey(cryptoFacade, url);
    }

    public void storeResponse(String url, FirstStepRegistrationResponse firstStepRegistrationResponse) {
        importServerKey(url, firstStepRegistrationResponse);
    }

    public AccountPairKey getPublicKeyPair(String url) {
        return getGeneratedKey(url);
    }

    public AccountPairKey getPairKey(String url) {
        return getImportedKey(url);
    }

    public AccountPairKey getPrivateKeyPair(String url) {
        return getImportedKey(url);
    }

    public AccountPairKey getAccountPairKey(String url) {
        return getGeneratedKey(url);
    }
}
