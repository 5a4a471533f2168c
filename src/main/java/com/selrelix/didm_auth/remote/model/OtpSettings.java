/*
 * Gson model of the challenge-token object: an int OTP length, which stays 0 when the key is
 * absent, plus a time step. isValidChallengeToken rejects both a zero length and a null time step.
 */
package com.selrelix.didm_auth.remote.model;

import com.selrelix.didm_auth.common.registration.payload.response.TimeStep;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OtpSettings {

    @SerializedName("otpLength")
    @Expose
    private int otpLength;
    @SerializedName("timeStep")
    @Expose
    private TimeStep timeStep;

    public TimeStep getTimeStep() {
        return timeStep;
    }

    public int getOtpLength() {
        return otpLength;
    }

    public void setOtpLength(int otpLength) {
        this.otpLength = otpLength;
    }

    public void setTimeStep(TimeStep timeStep) {
        this.timeStep = timeStep;
    }

}
