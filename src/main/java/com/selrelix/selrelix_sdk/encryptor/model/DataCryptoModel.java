package com.selrelix.selrelix_sdk.encryptor.model;

import com.selrelix.selrelix_sdk.encryptor.encryption.api.TypeEncrypt;

/**
 * Result of an AES-GCM encryption: cipher text (tag appended), the IV used and the variant.
 */
public class DataCryptoModel {

    private final byte[] cipherText;
    private final byte[] iv;
    private final TypeEncrypt typeEncrypt;

    public DataCryptoModel(byte[] cipherText, byte[] iv, TypeEncrypt typeEncrypt) {
        this.cipherText = cipherText;
        this.iv = iv;
        this.typeEncrypt = typeEncrypt;
    }

    public byte[] getCipherText() {
        return cipherText;
    }

    public byte[] getIv() {
        return iv;
    }

    public TypeEncrypt getTypeEncrypt() {
        return typeEncrypt;
    }
}
