/*
 * Derives a symmetric key from the device fingerprint by running the SHA-256 fingerprint string
 * through password-based key derivation with the default CryptoParams. Nothing is cached, so every
 * call derives the key again, and the same device and parameters give the same key bytes each
 * time.
 */
package devicekey;

import com.selrelix.selrelix_sdk.encryptor.devicerecognition.api.DeviceRecognition;
import com.selrelix.offline.key.KeyProvider;

import app.crypto.CryptoParams;

import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class DeviceFingerprintKeyProvider implements KeyProvider {
    private final DeviceRecognition deviceRecognition;

    public DeviceFingerprintKeyProvider(DeviceRecognition deviceRecognition) {
        this.deviceRecognition = deviceRecognition;
    }

    @Override
    public Key generateKey() throws NoSuchAlgorithmException, InvalidKeySpecException {
        final String password = deviceRecognition.getDeviceFingerprintKeySha256();

        CryptoParams params = CryptoParams.createDefault();
        SecretKeyFactory factory = SecretKeyFactory.getInstance(params.getKdfAlgorithm());

        // The salt string is turned into bytes with the platform default charset, and getKeySize
        // is passed as the derived length in bits.
        PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), params.getSalt().getBytes(), params.getIterations(), params.getKeySize());
        SecretKey secretKey = factory.generateSecret(spec);
        byte[] secret = secretKey.getEncoded();

        // The raw derived bytes are wrapped again so the key carries the cipher algorithm name
        // instead of the KDF name.
        return new SecretKeySpec(secret, params.getCipherAlgorithm());
    }
}
