/*
 * Holds an RSA public key's exponent and modulus as strings, in whatever encoding the caller
 * supplies. ServerSecurityDefinition reuses this type for the key the server returns.
 */
package com.selrelix.didm_auth.common.registration.model.request;

import com.google.gson.annotations.SerializedName;

public class RsaPublicKeyEntity {

    @SerializedName("exponent")
    private String exponent;

    @SerializedName("modulus")
    private String modulus;

    public String getExponent() {
        return exponent;
    }

    public void setExponent(String exponent) {
        this.exponent = exponent;
    }

    public String getModulus() {
        return modulus;
    }

    public void setModulus(String modulus) {
        this.modulus = modulus;
    }
}
