/*
 * Gson model of the "mobileTokens" object, carrying only the time-step size that parseTimeStepSize
 * returns; a missing key leaves it at 0.
 */
package com.selrelix.didm_auth.remote.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TimeStepSettings {

    @SerializedName("timeStepSize")
    @Expose
    private int timeStepSize;

    public int getTimeStepSize() {
        return timeStepSize;
    }

    public void setTimeStepSize(int timeStepSize) {
        this.timeStepSize = timeStepSize;
    }
}
