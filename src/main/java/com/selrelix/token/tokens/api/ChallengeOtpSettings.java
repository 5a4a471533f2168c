/*
 * Immutable holder for a challenge OTP's length, time-step type and time-step value, plus an
 * optional seed, all kept as strings without parsing or checks. The three-argument constructor
 * leaves the seed null, so callers of getSeed must handle null.
 */
package com.selrelix.token.tokens.api;

public class ChallengeOtpSettings {

    private final String otpLength;

    private final String timeStepType;

    private final String timeStepValue;

    private final String seed;

    public ChallengeOtpSettings(String otpLength, String timeStepType, String timeStepValue) {
        this.otpLength = otpLength;
        this.timeStepType = timeStepType;
        this.timeStepValue = timeStepValue;
        this.seed = null;
    }

    public ChallengeOtpSettings(String otpLength, String timeStepType, String timeStepValue, String seed) {
        this.otpLength = otpLength;
        this.timeStepType = timeStepType;
        this.timeStepValue = timeStepValue;
        this.seed = seed;
    }

    public String getOtpLength() {
        return this.otpLength;
    }

    public String getSeed() {
        return this.seed;
    }

    public String getTimeStepType() {
        return this.timeStepType;
    }

    public String getTimeStepValue() {
        return this.timeStepValue;
    }
}
