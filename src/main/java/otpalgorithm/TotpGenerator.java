package otpalgorithm;

import com.selrelix.token.otp.utils.OCRAUtils;

import java.security.GeneralSecurityException;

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
        try {
            byte[] hash = OCRAUtils.hmac("HmacSHA1", key, OCRAUtils.hexToBytes(OCRAUtils.padLeft(time, 16)));
            return OCRAUtils.truncate(hash, Integer.parseInt(returnDigits));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
