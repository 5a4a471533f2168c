package com.selrelix.selrelix_sdk.encryptor.legacy.api;

import android.content.Context;

import com.selrelix.selrelix_sdk.encryptor.encryption.api.AsymmetricalEncryptor;
import com.selrelix.selrelix_sdk.encryptor.encryption.api.KeyBasedEncryptor;
import com.selrelix.selrelix_sdk.encryptor.encryption.api.SymmetricalEncryptor;
import com.selrelix.selrelix_sdk.encryptor.legacy.files.FilesHandler;
import com.selrelix.selrelix_sdk.encryptor.model.EncryptorModel;

import java.security.Key;

import app.core.RsaKeyHandler;
import app.core2.AesSymmetricEncryptor;
import app.core2.Base64AesCipher;
import app.guard.RsaKeyEncryptor;

/**
 * Hands out the encryptors: AES with hexadecimal cipher text, AES with a model (transformation and
 * IV), RSA with keys kept in files, and RSA for keys of the platform key store.
 */
public class EncryptorFactory {

    private EncryptorFactory() {
    }

    public static SymmetricalEncryptor getSymmetricEncryptor(Key key) {
        return new AesSymmetricEncryptor(key);
    }

    public static SymmetricalEncryptor getSymmetricEncryptor(EncryptorModel model, Key key) {
        return new Base64AesCipher(model, key);
    }

    /** The key files' parts are encrypted with the given symmetric encryptor. */
    public static AsymmetricalEncryptor getAsymmetricEncryptor(Context context, SymmetricalEncryptor encryptor, FilesHandler filesHandler) {
        return new RsaKeyHandler(context, encryptor, filesHandler);
    }

    public static KeyBasedEncryptor getKeyBasedEncryptor(int apiVersion) {
        return new RsaKeyEncryptor();
    }
}
