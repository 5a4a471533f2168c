/*
 * Shared string constants naming the challenge OTP time step type, time step value and length
 * settings; the class cannot be instantiated.
 */
package app.challenge;

public class ChallengeOtpKeys {
    public static final String timeStepTypeKey = "ChallengeOtp-timeStepType-";
    public static final String timeStepValueKey = "ChallengeOtp-timeStepValue-";
    public static final String lengthKey = "ChallengeOtp-length-";

    private ChallengeOtpKeys() {
        // Not instantiable
    }
}
