package com.selrelix.selrelix_sdk.encryptor.encryption.api;

import com.selrelix.selrelix_sdk.encryptor.exceptions.SDKException;
import com.selrelix.selrelix_sdk.encryptor.model.DataCryptoModel;

import java.security.Key;

/**
 * AES in GCM mode: the result carries the cipher text together with the IV it was made with.
 */
public interface AesGcmEncryptor {

    DataCryptoModel encrypt(byte[] data, Key key) throws SDKException;

    DataCryptoModel encrypt(byte[] data, Key key, byte[] iv) throws SDKException;

    byte[] decrypt(DataCryptoModel data, Key key) throws SDKException;
}
