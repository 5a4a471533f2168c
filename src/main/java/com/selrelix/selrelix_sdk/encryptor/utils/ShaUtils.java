/*
 * Hashes UTF-8 text with SHA-1, SHA-256 or SHA-512 and returns the digest as lower-case
 * hexadecimal. The three public hash methods pass through the private digest helper, which in turn
 * calls byteArrayToHexadecimalString.
 */
package com.selrelix.selrelix_sdk.encryptor.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA digests of strings and hexadecimal rendering of byte arrays (lower-case, two characters per
 * byte, high nibble first).
 */
public class ShaUtils {

    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    private ShaUtils() {
    }

    public static String byteArrayToHexadecimalString(byte[] bytes) {
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking each nibble with 0x0F removes the sign extension of the shift. For example,
            // byte -1 (0xFF) gives index 15 twice, so "ff", and 0x0A gives "0a".
            builder.append(HEX_DIGITS[(b >> 4) & 0x0F]).append(HEX_DIGITS[b & 0x0F]);
        }
        return builder.toString();
    }

    public static String stringToSHA1(String text) {
        return digest("SHA-1", text);
    }

    public static String stringToSHA256(String text) {
        return digest("SHA-256", text);
    }

    public static String stringToSHA512(String text) {
        return digest("SHA-512", text);
    }

    private static String digest(String algorithm, String text) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance(algorithm);
            return byteArrayToHexadecimalString(messageDigest.digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            // An unavailable algorithm becomes an unchecked IllegalStateException, so callers of
            // the hash methods need no checked handling.
            throw new IllegalStateException(e);
        }
    }
}
