/*
 * Adds a seed-hash block to the OTP settings of DefinitionCore. Gson serializes the inherited
 * otpLength and timeStep alongside seedHash.
 */
package com.selrelix.didm_auth.common.registration.payload.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Definition extends DefinitionCore {

    @Expose
    @SerializedName(value = "seedHash")
    private SeedHashModel seedHash;

    /**
     * Takes only the core values. seedHash stays null until its setter or Gson fills it.
     */
    public Definition(TimeStep timeStep, int otpLength) {
        super(timeStep, otpLength);
    }

    public SeedHashModel getSeedHash() {
        return seedHash;
    }

    public void setSeedHash(SeedHashModel seedHash) {
        this.seedHash = seedHash;
    }
}
