/*
 * Wraps a key-based encryptor so that strings are encrypted and decrypted with keys from
 * KeyProvider2: encryption asks for getKey(true) and decryption asks for getKey(false).
 */
package app.guard;

import android.os.Build;

import app.protect.KeyProvider2;

import com.selrelix.selrelix_sdk.encryptor.encryption.api.KeyBasedEncryptor;
import com.selrelix.selrelix_sdk.encryptor.exceptions.SDKException;
import com.selrelix.selrelix_sdk.encryptor.legacy.api.SecretKeyEncryptor;

import java.security.Key;

public final class KeyedSecretEncryptor implements SecretKeyEncryptor {
    public KeyProvider2 keyProvider;
    public KeyBasedEncryptor keyBasedEncryptor;

    public KeyedSecretEncryptor(KeyProvider2 keyProvider, KeyBasedEncryptor keyBasedEncryptor) {
        this.keyProvider = keyProvider;
        this.keyBasedEncryptor = keyBasedEncryptor;
    }

    @Override
    public final String decrypt(String str) throws SDKException {
        // Below KitKat the text passes through unchanged; otherwise bytes are converted with the
        // platform default charset in both directions.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? new String(keyBasedEncryptor.decrypt(str.getBytes(), keyProvider.getKey(false))) : str;
    }

    @Override
    public final String encrypt(String str) throws SDKException {
        // Encryption and decryption must run on the same side of the KitKat check, or stored text
        // will not round-trip.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? new String(keyBasedEncryptor.encrypt(str.getBytes(), keyProvider.getKey(true))) : str;
    }
}
