/*
 * Lists three HOTP hash variants, each with the label that CounterKey.format writes.
 */
package app.otp2;

public enum OtpAlgorithm {
    HOTP_SHA1("HOTP-SHA1"),
    HOTP_SHA256("HOTP-SHA256"),
    HOTP_SHA512("HOTP-SHA512");

    private final String value;

    OtpAlgorithm(String value){
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
