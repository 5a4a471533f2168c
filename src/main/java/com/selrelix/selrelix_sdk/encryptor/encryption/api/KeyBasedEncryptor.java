package com.selrelix.selrelix_sdk.encryptor.encryption.api;

import com.selrelix.selrelix_sdk.encryptor.exceptions.SDKException;

import java.security.Key;

/**
 * Encrypts and decrypts bytes with the key passed on each call.
 */
public interface KeyBasedEncryptor {

    byte[] encrypt(byte[] data, Key key) throws SDKException;

    byte[] decrypt(byte[] data, Key key) throws SDKException;
}
