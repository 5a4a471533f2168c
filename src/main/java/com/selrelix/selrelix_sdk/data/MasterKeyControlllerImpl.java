package com.selrelix.selrelix_sdk.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

/**
 * Holds the master key, an AES-256 GCM key in the platform key store ("AndroidKeyStore"), made on
 * first use, and opens private preference files whose values are encrypted with it.
 */
public class MasterKeyControlllerImpl {

    private static final String ANDROID_KEY_STORE = "AndroidKeyStore";
    private static final String MASTER_KEY_ALIAS = "_sdk_master_key_";
    private static final int MASTER_KEY_SIZE = 256;

    private final Context context;

    public MasterKeyControlllerImpl(Context context) {
        this.context = context;
    }

    public SharedPreferences generateEncryptedSharedPreferences(String fileName) throws GeneralSecurityException, java.io.IOException {
        return new EncryptedPreferences(context.getSharedPreferences(fileName, Context.MODE_PRIVATE), getOrCreateMasterKey());
    }

    private SecretKey getOrCreateMasterKey() throws GeneralSecurityException, java.io.IOException {
        KeyStore keyStore = KeyStore.getInstance(ANDROID_KEY_STORE);
        keyStore.load(null);
        if (!keyStore.containsAlias(MASTER_KEY_ALIAS)) {
            KeyGenerator generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, ANDROID_KEY_STORE);
            generator.init(new KeyGenParameterSpec.Builder(MASTER_KEY_ALIAS, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                    .setKeySize(MASTER_KEY_SIZE)
                    .build());
            return generator.generateKey();
        }
        return ((KeyStore.SecretKeyEntry) keyStore.getEntry(MASTER_KEY_ALIAS, null)).getSecretKey();
    }
}
