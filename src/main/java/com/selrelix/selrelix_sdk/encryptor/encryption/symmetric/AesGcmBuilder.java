package com.selrelix.selrelix_sdk.encryptor.encryption.symmetric;

import com.selrelix.selrelix_sdk.encryptor.encryption.api.AesGcmEncryptor;

import app.core2.AesGcmNoPaddingEncryptor;

/**
 * Hands out the AES-GCM encryptor: "AES/GCM/NoPadding" with a 12-byte random IV and a 128-bit tag.
 */
public class AesGcmBuilder {

    private AesGcmBuilder() {
    }

    public static AesGcmEncryptor getNewAesGcmManagerInstance() {
        return new AesGcmNoPaddingEncryptor();
    }
}
