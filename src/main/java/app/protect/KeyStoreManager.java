package app.protect;

import android.content.Context;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import com.selrelix.selrelix_sdk.data.utils.LogMessagePriority;
import com.selrelix.selrelix_sdk.data.utils.LogUtils;

import java.security.Key;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;

/**
 * An RSA key pair held in the platform key store ("AndroidKeyStore") under an alias of this app.
 * The pair is made on first use and reused after that; the public key encrypts, the private key
 * decrypts. Any key store failure is logged and gives a null key.
 */
public class KeyStoreManager implements KeyProvider2 {

    public static final KeyProvider2 EMPTY_KEY_PROVIDER = new KeyProvider2() {
        @Override
        public Key getKey(boolean forEncryption) {
            return null;
        }
    };

    private static final String ANDROID_KEY_STORE = "AndroidKeyStore";
    private static final int KEY_SIZE = 2048;

    private final String alias;

    public KeyStoreManager(Context context) {
        this.alias = context.getPackageName() + ".sdk_keys";
    }

    @Override
    public Key getKey(boolean forEncryption) {
        try {
            KeyStore keyStore = KeyStore.getInstance(ANDROID_KEY_STORE);
            keyStore.load(null);
            if (!keyStore.containsAlias(alias)) {
                generateKeyPair();
            }
            if (forEncryption) {
                Certificate certificate = keyStore.getCertificate(alias);
                return certificate == null ? null : certificate.getPublicKey();
            }
            return keyStore.getKey(alias, null);
        } catch (Exception e) {
            LogUtils.logWarningWithPriority(KeyStoreManager.class.getCanonicalName(), "getKey", e.getMessage(), LogMessagePriority.IMPORTANT_AND_URGENT);
            return null;
        }
    }

    private void generateKeyPair() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_RSA, ANDROID_KEY_STORE);
        generator.initialize(new KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setKeySize(KEY_SIZE)
                .setBlockModes(KeyProperties.BLOCK_MODE_ECB)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1)
                .build());
        generator.generateKeyPair();
    }
}
