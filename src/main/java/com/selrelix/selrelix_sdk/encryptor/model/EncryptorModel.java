package com.selrelix.selrelix_sdk.encryptor.model;

/**
 * Settings of a block cipher: the IV text and the cipher transformation.
 */
public class EncryptorModel {

    private final String iv;
    private final String cipherTransformation;

    public EncryptorModel(String iv, String cipherTransformation) {
        this.iv = iv;
        this.cipherTransformation = cipherTransformation;
    }

    public String getIv() {
        return iv;
    }

    public String getCipherTransformation() {
        return cipherTransformation;
    }
}
