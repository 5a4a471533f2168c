/*
 * Pairs an OTP algorithm with an int counter and renders them as one label: HOTP_SHA256 with
 * counter 5 formats as "HOTP-SHA256-5".
 */
package app.otp2;

public class CounterKey {
    private final OtpAlgorithm algorithm;
    private final int counter;

    public CounterKey(OtpAlgorithm algorithm, int counter) {
        this.algorithm  = algorithm;
        this.counter    = counter;
    }

    public int getCounter() {
        return counter;
    }

    public String format() {
        return  algorithm.getValue()+ "-" + counter;
    }

    public OtpAlgorithm getAlgorithm() {
        return algorithm;
    }

}
