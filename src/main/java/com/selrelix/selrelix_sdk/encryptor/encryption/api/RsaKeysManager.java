/*
 * Contract only: each key part is addressed by a tag and a file name, and the create method and
 * both read methods take the Key the parts are encrypted with.
 */
package com.selrelix.selrelix_sdk.encryptor.encryption.api;

import com.selrelix.selrelix_sdk.encryptor.model.AccountPairKey;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;

/**
 * Creates RSA key pairs and keeps their parts in files, encrypted with a given key.
 */
public interface RsaKeysManager {

    AccountPairKey getRSAPairKey(int keyLength);

    void createRSAPairKey(AccountPairKey accountPairKey, String tagAccount, String prvKey, String pblKey, Key encryptedKey) throws InvalidKeyException;

    RSAPrivateKey readRSAPrivateKeyFromFile(String tagPrefix, String prvKey, Key encryptedKey);

    RSAPublicKey readRSAPublicKeyFromFile(String tagPrefix, String pblKey, Key encryptedKey);

    boolean removeKey(String tagAccount, String fileKey);

    /**
     * Takes the exponent and modulus as strings, unlike createRSAPairKey, which starts from an
     * AccountPairKey.
     */
    void saveRSAKey(String tagPrefix, String key, String exponent, String modulus);
}
