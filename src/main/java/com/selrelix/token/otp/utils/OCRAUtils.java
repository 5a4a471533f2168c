package com.selrelix.token.otp.utils;

import com.selrelix.selrelix_sdk.encryptor.utils.HexadecimalConverter;
import com.selrelix.selrelix_sdk.encryptor.utils.ShaUtils;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * OCRA computation of RFC 6287: HMAC over the suite text, a zero byte and the data inputs the suite
 * declares (counter 8 bytes, question 128 bytes, password hash, session, timestamp 8 bytes), then
 * the HOTP dynamic truncation to the suite's number of digits.
 */
public class OCRAUtils {

    private static final int COUNTER_HEX_LENGTH = 16;
    private static final int QUESTION_HEX_LENGTH = 256;
    private static final int TIMESTAMP_HEX_LENGTH = 16;

    private OCRAUtils() {
    }

    /**
     * Generates an OCRA value.
     *
     * @param ocraSuite          suite reference, e.g. OCRA-1:HOTP-SHA256-8:QA08-T1M
     * @param key                shared secret in hexadecimal
     * @param counter            counter in hexadecimal, used when the data input starts with C
     * @param question           challenge in hexadecimal, right-padded to 128 bytes
     * @param password           password hash in hexadecimal, used with -PSHA1/-PSHA256/-PSHA512
     * @param sessionInformation session information in hexadecimal, used with -S064/-S128/-S256/-S512
     * @param timeStamp          number of time steps in hexadecimal, used with -T
     * @return the response in decimal digits, or the whole HMAC in hexadecimal when the truncation is 0
     */
    public static String generateOCRA(String ocraSuite, String key, String counter, String question,
                                      String password, String sessionInformation, String timeStamp)
            throws NoSuchAlgorithmException, InvalidKeyException {

        String[] parts = ocraSuite.split(":");
        String cryptoFunction = parts[1].toLowerCase(Locale.ROOT);
        String dataInput = parts[2].toLowerCase(Locale.ROOT);

        String algorithm = cryptoFunction.contains("sha512") ? "HmacSHA512"
                : cryptoFunction.contains("sha256") ? "HmacSHA256" : "HmacSHA1";
        int codeDigits = Integer.parseInt(cryptoFunction.substring(cryptoFunction.lastIndexOf('-') + 1));

        StringBuilder inputs = new StringBuilder();
        if (dataInput.startsWith("c")) {
            inputs.append(padLeft(counter, COUNTER_HEX_LENGTH));
        }
        if (dataInput.contains("q")) {
            inputs.append(padRight(question, QUESTION_HEX_LENGTH));
        }
        int passwordLength = dataInput.contains("psha512") ? 64 : dataInput.contains("psha256") ? 32
                : dataInput.contains("psha1") ? 20 : 0;
        if (passwordLength > 0) {
            inputs.append(padLeft(password, passwordLength * 2));
        }
        int sessionLength = dataInput.contains("s512") ? 512 : dataInput.contains("s256") ? 256
                : dataInput.contains("s128") ? 128 : dataInput.contains("s064") ? 64 : 0;
        if (sessionLength > 0) {
            inputs.append(padLeft(sessionInformation, sessionLength * 2));
        }
        if (dataInput.startsWith("t") || dataInput.contains("-t")) {
            inputs.append(padLeft(timeStamp, TIMESTAMP_HEX_LENGTH));
        }

        byte[] suiteBytes = ocraSuite.getBytes(StandardCharsets.US_ASCII);
        byte[] inputBytes = hexToBytes(inputs.toString());
        byte[] message = new byte[suiteBytes.length + 1 + inputBytes.length];
        System.arraycopy(suiteBytes, 0, message, 0, suiteBytes.length);
        System.arraycopy(inputBytes, 0, message, suiteBytes.length + 1, inputBytes.length);

        byte[] hash = hmac(algorithm, key, message);
        return codeDigits == 0 ? ShaUtils.byteArrayToHexadecimalString(hash) : truncate(hash, codeDigits);
    }

    /**
     * HMAC of the message with the key given in hexadecimal.
     */
    public static byte[] hmac(String algorithm, String key, byte[] message)
            throws NoSuchAlgorithmException, InvalidKeyException {
        Mac mac = Mac.getInstance(algorithm);
        mac.init(new SecretKeySpec(hexToBytes(key), "RAW"));
        return mac.doFinal(message);
    }

    /**
     * HOTP dynamic truncation (RFC 4226) of an HMAC to the number of decimal digits, left-padded
     * with zeros.
     */
    public static String truncate(byte[] hash, int digits) {
        int offset = hash[hash.length - 1] & 0x0f;
        long binary = ((hash[offset] & 0x7f) << 24) | ((hash[offset + 1] & 0xff) << 16)
                | ((hash[offset + 2] & 0xff) << 8) | (hash[offset + 3] & 0xff);
        return padLeft(Long.toString(binary % (long) Math.pow(10, digits)), digits);
    }

    public static String padLeft(String value, int length) {
        StringBuilder builder = new StringBuilder(value == null ? "" : value);
        while (builder.length() < length) {
            builder.insert(0, '0');
        }
        return builder.toString();
    }

    private static String padRight(String value, int length) {
        StringBuilder builder = new StringBuilder(value == null ? "" : value);
        while (builder.length() < length) {
            builder.append('0');
        }
        return builder.toString();
    }

    /**
     * Hexadecimal text to bytes; an odd length is read with a leading zero.
     */
    public static byte[] hexToBytes(String hex) {
        return HexadecimalConverter.hexaStringToBytes(hex.length() % 2 == 0 ? hex : "0" + hex);
    }
}
