package com.selrelix.selrelix_sdk.encryptor.encryption.api;

import com.selrelix.selrelix_sdk.encryptor.utils.HexadecimalConverter;
import com.selrelix.selrelix_sdk.encryptor.utils.ShaUtils;

import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES keys from hexadecimal text or raw bytes, and fresh random 256-bit AES keys.
 */
public class AESKeysGenerator {

    private static final String AES = "AES";
    private static final int RANDOM_KEY_SIZE = 256;

    private AESKeysGenerator() {
    }

    /** The hexadecimal text is read two digits a byte; 32 digits give an AES-128 key. */
    public static Key getAesKeyFromHexaString(String hexaKey) {
        return getAesKeyFromBytes(HexadecimalConverter.hexaStringToBytes(hexaKey));
    }

    public static Key getAesKeyFromBytes(byte[] key) {
        return new SecretKeySpec(key, AES);
    }

    public static SecretKey generateRandomAESkey() throws NoSuchAlgorithmException {
        KeyGenerator generator = KeyGenerator.getInstance(AES);
        generator.init(RANDOM_KEY_SIZE);
        return generator.generateKey();
    }

    /** A random AES key written as hexadecimal text, readable again by getAesKeyFromHexaString. */
    public static String generateRandomAESkeyHash() throws NoSuchAlgorithmException {
        return ShaUtils.byteArrayToHexadecimalString(generateRandomAESkey().getEncoded());
    }
}
