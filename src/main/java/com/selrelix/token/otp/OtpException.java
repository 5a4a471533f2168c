package com.selrelix.token.otp;

/**
 * Unchecked failure while reading OTP data sent by the server (decryption or signature check).
 */
public class OtpException extends RuntimeException {

    public OtpException(String message) {
        super(message);
    }
}
