/*
 * Top-level Gson model of a challenge response whose single field maps "factors", the entry point
 * RemoteApiImpl walks to reach token settings.
 */
package com.selrelix.didm_auth.remote.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ChallengeResponse {

    @SerializedName("factors")
    @Expose
    private ChallengeFactors factors;

    public ChallengeFactors getFactors() {
        return factors;
    }

    public void setFactors(ChallengeFactors factors) {
        this.factors = factors;
    }
}
