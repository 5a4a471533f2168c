package com.selrelix.selrelix_sdk.encryptor.legacy.api;

import com.selrelix.selrelix_sdk.encryptor.exceptions.SDKException;

/**
 * Encrypts and decrypts text with a key the implementation holds itself.
 */
public interface SecretKeyEncryptor {

    String encrypt(String data) throws SDKException;

    String decrypt(String data) throws SDKException;
}
