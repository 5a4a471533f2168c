/*
 * Supplies device identifiers built on a random UUID that is made on first use and kept in
 * persistence. The UUID is stored encrypted when encryption succeeds. The UUID's MD5 and SHA-256
 * hex digests serve as keys, and a legacy stored value is decrypted and MD5-hashed. All hashing
 * goes through hashSafely, which logs an unknown algorithm or encoding and returns an empty string
 * instead. setPersistence swaps the store, so later reads and writes use the new one.
 */
package app.storage2;

import android.os.Build;
import android.text.TextUtils;

import com.selrelix.selrelix_sdk.data.local.persistence.api.Persistence;
import com.selrelix.selrelix_sdk.data.utils.LogMessagePriority;
import com.selrelix.selrelix_sdk.data.utils.LogUtils;
import com.selrelix.selrelix_sdk.encryptor.devicerecognition.api.DeviceRecognition;
import com.selrelix.selrelix_sdk.encryptor.exceptions.SDKException;
import com.selrelix.selrelix_sdk.encryptor.legacy.api.SecretKeyEncryptor;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.UUID;

public final class DeviceFingerprintProvider implements DeviceRecognition {
    private static final String LEGACY_FINGERPRINT_KEY = "legacy_fingerprint";
    private static final String SDK_TAG = DeviceFingerprintProvider.class.getCanonicalName();
    private static final String UUID_FINGERPRINT_KEY = "uuid_fingerprint";
    public final SecretKeyEncryptor encryptor;
    public Persistence persistence;

    public DeviceFingerprintProvider(Persistence persistence, SecretKeyEncryptor encryptor) {
        this.persistence = persistence;
        this.encryptor = encryptor;
    }

    /** Lower-case hex of the digest, high nibble of each byte first */
    public final String computeHexDigest(String input, String algorithm) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        MessageDigest instance = MessageDigest.getInstance(algorithm);
        instance.update(input.getBytes("UTF-8"));
        byte[] digest = instance.digest();
        // The capacity of 64 matches a SHA-256 digest: 32 bytes give 64 hex characters. An MD5
        // digest gives 32.
        StringBuilder sb = new StringBuilder(64);
        int length = digest.length;
        for (int i = 0; i < length; i++) {
            byte b = digest[i];
            // Masking with 15 keeps the high nibble right even for negative bytes sign-extended to
            // int. The loop runs twice, the second pass on the low nibble. For example, a byte of
            // 0xA7 gives nibble 10, which maps to 10-10+97 = 'a', then 7 maps to 7+48 = '7',
            // giving "a7".
            int nibble = (b >>> 4) & 15;
            int count = 0;
            do {
                char hexChar = (char) ((nibble < 0 || nibble > 9) ? nibble - 10 + 97 : nibble + 48);
                sb.append(hexChar);
                nibble = b & 15;
                count++;
            } while (count < 2);
        }
        return sb.toString();
    }

    public final String hashSafely(String input, String algorithm) {
        String fallback = "";
        try {
            return computeHexDigest(input, algorithm);
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            LogUtils.logWarningWithPriority(SDK_TAG, "getHashFromAlgorithm", e.getMessage(), LogMessagePriority.IMPORTANT_AND_URGENT);
            return fallback;
        }
    }

    @Override
    public final String getDeviceFingerprint() {
        // The fingerprint is the plain UUID itself, not a hash of it.
        return getUuidDeviceFingerprint();
    }

    @Override
    public final String getDeviceFingerprintKey() {
        return hashSafely(getUuidDeviceFingerprint(), "MD5");
    }

    @Override
    public final String getDeviceFingerprintKeySha256() {
        return hashSafely(getUuidDeviceFingerprint(), "SHA-256");
    }

    @Override
    public final String getLegacyFingerprintKey() {
        // An empty stored value is returned as an empty string. A decryption failure turns the
        // value into null, which is returned as is.
        String stored = this.persistence.get(LEGACY_FINGERPRINT_KEY, "");
        if (!TextUtils.isEmpty(stored)) {
            try {
                stored = this.encryptor.decrypt(stored);
            } catch (SDKException e) {
                LogUtils.logWarningWithPriority(SDK_TAG, "SDKException", e.getMessage(), LogMessagePriority.IMPORTANT_AND_NOT_URGENT);
                stored = null;
            }
        }
        // Empty or null values skip hashing, so callers get "" or null rather than a digest.
        if (TextUtils.isEmpty(stored)) {
            return stored;
        }
        return hashSafely(stored, "MD5");
    }

    @Override
    public final String getOs() {
        // The result is "Android" followed by a space and the release string of the running
        // system.
        return String.format("%s %s", new Object[]{"Android", Build.VERSION.RELEASE});
    }

    @Override
    public final String getUuidDeviceFingerprint() {
        String key = UUID_FINGERPRINT_KEY;
        // Once the key exists, the stored value is returned. Below KitKat it is returned without
        // decryption. If decryption throws, the still-encrypted string is returned.
        if (this.persistence.contains(key)) {
            String stored = this.persistence.get(key, "");
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    stored = this.encryptor.decrypt(stored);
                }
            } catch (SDKException e) {
                LogUtils.logWarningWithPriority(SDK_TAG, "SDKException", e.getMessage(), LogMessagePriority.IMPORTANT_AND_NOT_URGENT);
            }
            return stored;
        }
        byte[] randomBytes = new byte[32];
        new SecureRandom().nextBytes(randomBytes);
        // The 32 random bytes are decoded as UTF-8 and re-encoded with the default charset. The
        // result goes into nameUUIDFromBytes, which builds a name-based MD5 UUID.
        String uuid = UUID.nameUUIDFromBytes(new String(randomBytes, Charset.forName("UTF-8")).getBytes()).toString();
        String encrypted;
        try {
            encrypted = this.encryptor.encrypt(uuid);
        } catch (SDKException e) {
            LogUtils.logWarningWithPriority(SDK_TAG, "SDKException", e.getMessage(), LogMessagePriority.IMPORTANT_AND_NOT_URGENT);
            encrypted = uuid;
        }
        // The encrypted form is stored; the plain UUID is stored if encryption failed, and it is
        // read back as stored when decryption fails.
        this.persistence.put(key, encrypted);
        // The caller gets the plain UUID even though persistence holds the encrypted form.
        return uuid;
    }

    @Override
    public final boolean hasUpdatedFingerprint() {
        // This always reports true.
        return true;
    }

    @Override
    public final boolean hasUpdatedFingerprintByClientId(String clientId) {
        // The flag is stored under the client id itself as the key and defaults to false.
        return this.persistence.get(clientId, false);
    }

    @Override
    public final void setPersistence(Persistence persistence) {
        this.persistence = persistence;
    }
}
