package otpalgorithm;

import com.selrelix.selrelix_sdk.encryptor.utils.HexadecimalConverter;

import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * TOTP of RFC 6238 (HMAC-SHA1): the HOTP value of the time step counter.
 */
public class TotpGenerator {

    private TotpGenerator() {
    }

    /**
     * @param key          shared secret in hexadecimal
     * @param time         number of time steps in hexadecimal
     * @param returnDigits number of digits of the value, in decimal text
     * @return the value, left-padded with zeros to returnDigits
     */
    public static String generateTotp(String key, String time, String returnDigits) {
        int digits = Integer.parseInt(returnDigits);
        StringBuilder counter = new StringBuilder(time);
        while (counter.length() < 16) {
            counter.insert(0, '0');
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(hexToBytes(key), "RAW"));
            byte[] hash = mac.doFinal(hexToBytes(counter.toString()));
            int offset = hash[hash.length - 1] & 0x0f;
            int binary = ((hash[offset] & 0x7f) << 24) | ((hash[offset + 1] & 0xff) << 16)
                    | ((hash[offset + 2] & 0xff) << 8) | (hash[offset + 3] & 0xff);
            StringBuilder otp = new StringBuilder(Long.toString(binary % (long) Math.pow(10, digits)));
            while (otp.length() < digits) {
                otp.insert(0, '0');
            }
            return otp.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] hexToBytes(String hex) {
        return HexadecimalConverter.hexaStringToBytes(hex.length() % 2 == 0 ? hex : "0" + hex);
    }
}
