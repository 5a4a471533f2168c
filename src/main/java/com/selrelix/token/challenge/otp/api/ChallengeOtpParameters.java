package com.selrelix.token.challenge.otp.api;

import java.util.Date;

/**
 * Values of one challenge OTP request: the challenge question, the moment it is answered, the tag
 * of the account and the OCRA seed in hexadecimal.
 */
public class ChallengeOtpParameters {

    private final String question;
    private final Date timestamp;
    private final String accountTag;
    private final String seed;

    public ChallengeOtpParameters(String question, Date timestamp, String accountTag, String seed) {
        this.question = question;
        this.timestamp = timestamp;
        this.accountTag = accountTag;
        this.seed = seed;
    }

    public String getQuestion() {
        return question;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public String getAccountTag() {
        return accountTag;
    }

    public String getSeed() {
        return seed;
    }
}
