/*
 * Top-level registration request body that pairs a masked app-instance identifier with the
 * client's security data. Serialized by Gson, it nests as maskedAppInstanceID plus
 * securityDefinition.clientSecurityDefinition.rsaPublicKeyEntity holding exponent and modulus.
 */
package com.selrelix.didm_auth.common.registration.model.request;

import com.google.gson.annotations.SerializedName;

public class RegistrationRequest {

    @SerializedName("maskedAppInstanceID")
    private String maskedAppInstanceID;

    /**
     * Null until set, so the key material is absent from Gson's default output until the setter
     * fills it.
     */
    @SerializedName("securityDefinition")
    private SecurityDefinition securityDefinition;

    public String getMaskedAppInstanceID() {
        return maskedAppInstanceID;
    }

    public void setMaskedAppInstanceID(String maskedAppInstanceID) {
        this.maskedAppInstanceID = maskedAppInstanceID;
    }

    public SecurityDefinition getSecurityDefinition() {
        return securityDefinition;
    }

    public void setSecurityDefinition(SecurityDefinition securityDefinition) {
        this.securityDefinition = securityDefinition;
    }
}
