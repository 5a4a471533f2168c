/*
 * Gson model of the "factors" object, holding the "mobileTokens" time-step settings and the
 * "mobileChallengeToken" OTP settings. Either field stays null when its key is missing, and
 * parseChallenge checks for that.
 */
package com.selrelix.didm_auth.remote.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ChallengeFactors {

    @SerializedName("mobileTokens")
    @Expose
    private TimeStepSettings tokens;

    @SerializedName("mobileChallengeToken")
    @Expose
    private OtpSettings challengeToken;

    public TimeStepSettings getTokens() {
        return tokens;
    }

    public OtpSettings getChallengeToken() {
        return challengeToken;
    }

    public void setTokens(TimeStepSettings tokens) {
        this.tokens = tokens;
    }

    public void setChallengeToken(OtpSettings challengeToken) {
        this.challengeToken = challengeToken;
    }
}
