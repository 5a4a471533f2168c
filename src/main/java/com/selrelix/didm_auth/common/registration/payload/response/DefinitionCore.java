/*
 * Holds the two OTP parameters, code length and time step, fixed at construction. Both fields are
 * final and have no setters, so changing either value means building a new instance.
 */
package com.selrelix.didm_auth.common.registration.payload.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DefinitionCore {

    @Expose
    @SerializedName(value = "otpLength")
    private final int otpLength;

    @Expose
    @SerializedName(value = "timeStep")
    private final TimeStep timeStep;

    public DefinitionCore(TimeStep timeStep, int otpLength) {
        this.timeStep = timeStep;
        this.otpLength = otpLength;
    }

    public int getOtpLength() {
        return otpLength;
    }

    public TimeStep getTimeStep() {
        return timeStep;
    }

}
