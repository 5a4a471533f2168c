package com.selrelix.offline.encryptorProvider;

import com.selrelix.selrelix_sdk.encryptor.encryption.api.SymmetricalEncryptor;

import java.security.Key;

/**
 * The key is passed per call rather than held by the provider.
 */
public interface EncryptorProvider {
    /**
     * Provides a SymmetricalEncryptor instance based on the provided key.
     */
    SymmetricalEncryptor providesSymmetricalEncryptor(Key key);
}
