package com.selrelix.selrelix_sdk.encryptor.encryption.api;

/**
 * A key-based encryptor; the type names which kind of key it works with.
 */
public interface AsymmetricalEncryptor extends KeyBasedEncryptor {
}
