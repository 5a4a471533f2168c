/*
 * Works out expected OTP values for the OTP tests: truncate computes an HMAC with the named
 * algorithm and reduces it to a fixed number of decimal digits, and hex turns hex text into the
 * key bytes it uses.
 */
package com.selrelix.didm_auth.otp_auth;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** Test helper: the HOTP truncation (RFC 4226) the expected TOTP and OCRA values are worked out with. */
final class OtpTestSupport {

    private OtpTestSupport() {
    }

    static String truncate(String hmac, byte[] key, byte[] message, int digits) throws Exception {
        Mac mac = Mac.getInstance(hmac);
        mac.init(new SecretKeySpec(key, hmac));
        byte[] h = mac.doFinal(message);
        // The low 4 bits of the last HMAC byte give an offset of 0 to 15. The four bytes starting
        // there form a number whose top bit is masked off so it is never negative. With 8 digits,
        // the code is that number modulo 100000000, padded with leading zeros.
        int o = h[h.length - 1] & 0xf;
        int bin = ((h[o] & 0x7f) << 24) | ((h[o + 1] & 0xff) << 16) | ((h[o + 2] & 0xff) << 8) | (h[o + 3] & 0xff);
        return String.format("%0" + digits + "d", bin % (int) Math.pow(10, digits));
    }

    static byte[] hex(String hex) {
        // Each pair of characters is parsed in base 16. An odd-length string drops its last
        // character.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
