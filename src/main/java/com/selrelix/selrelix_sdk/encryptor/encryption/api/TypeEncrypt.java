package com.selrelix.selrelix_sdk.encryptor.encryption.api;

/**
 * Which AES-GCM variant produced a DataCryptoModel.
 */
public enum TypeEncrypt {
    AES_GCM_NOPADDING,
    AES_256_GCM_NOPADDING
}
