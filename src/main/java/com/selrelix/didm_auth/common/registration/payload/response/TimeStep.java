package com.selrelix.didm_auth.common.registration.payload.response;

import com.google.gson.annotations.SerializedName;

/**
 * Time step of an OTP definition: its type (unit, e.g. "seconds") and value.
 */
public class TimeStep {

    @SerializedName("type")
    private String type;

    @SerializedName("value")
    private int value;

    public TimeStep(int value, String type) {
        this.type = type;
        this.value = value;
    }

    public String getType() {
        return type;
    }

    public int getValue() {
        return value;
    }
}
