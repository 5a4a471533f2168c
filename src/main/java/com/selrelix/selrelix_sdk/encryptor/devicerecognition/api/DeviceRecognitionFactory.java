package com.selrelix.selrelix_sdk.encryptor.devicerecognition.api;

import android.content.Context;
import android.os.Build;

import com.selrelix.selrelix_sdk.data.local.persistence.api.Persistence;
import com.selrelix.selrelix_sdk.encryptor.legacy.api.EncryptorFactory;

import app.guard.KeyedSecretEncryptor;
import app.protect.KeyProvider2;
import app.protect.KeyStoreManager;
import app.storage2.DeviceFingerprintProvider;

/**
 * The fingerprint is kept encrypted with the RSA key pair of the platform key store, the same key
 * SharedProvider checks the stored fingerprint with.
 */
public class DeviceRecognitionFactory {

    private DeviceRecognitionFactory() {
    }

    public static DeviceRecognition getNewDeviceRecognitionInstance(Context context, Persistence persistence) {
        final int apiVersion = Build.VERSION.SDK_INT;
        final KeyProvider2 keyProvider = apiVersion >= Build.VERSION_CODES.KITKAT
                ? new KeyStoreManager(context) : KeyStoreManager.EMPTY_KEY_PROVIDER;
        return new DeviceFingerprintProvider(persistence,
                new KeyedSecretEncryptor(keyProvider, EncryptorFactory.getKeyBasedEncryptor(apiVersion)));
    }
}
