/*
 * Seed and parameters for one OTP credential, read from JSON by Gson. Only timeStepSize has a
 * setter, so the other values come solely from deserialization. An absent string key stays null,
 * and an absent number stays 0.
 */
package com.selrelix.didm_auth.common.registration.payload.response;

import com.google.gson.annotations.SerializedName;

public class SeedHashModel {

    @SerializedName("authenticationType")
    private String authenticationType;

    @SerializedName("clientName")
    private String clientName;

    @SerializedName("seed")
    private String seed;

    @SerializedName("serial")
    private String serial;

    @SerializedName("size")
    private int size;

    @SerializedName("timeStepSize")
    private int timeStepSize;


    public String getAuthenticationType() {
        return authenticationType;
    }

    public String getClientName() {
        return clientName;
    }

    public String getSeed() {
        return seed;
    }

    public String getSerial() {
        return serial;
    }

    public int getSize() {
        return size;
    }

    public int getTimeStepSize() {
        return timeStepSize;
    }

    /**
     * The only setter here, letting a caller replace the time step after parsing.
     */
    public void setTimeStepSize(int timeStepSize) {
        this.timeStepSize = timeStepSize;
    }
}
