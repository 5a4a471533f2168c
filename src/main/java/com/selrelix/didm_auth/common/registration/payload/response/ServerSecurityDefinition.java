/*
 * Server's public key from registration, held in the request-package RsaPublicKeyEntity, so
 * exponent and modulus arrive as strings and are read through its getters.
 */
package com.selrelix.didm_auth.common.registration.payload.response;

import com.selrelix.didm_auth.common.registration.model.request.RsaPublicKeyEntity;
import com.google.gson.annotations.SerializedName;

public class ServerSecurityDefinition {

    @SerializedName("rsaPublicKeyEntity")
    private RsaPublicKeyEntity rsaPublicKeyEntity;

    public RsaPublicKeyEntity getRsaPublicKeyEntity() {
        return rsaPublicKeyEntity;
    }

    public void setRsaPublicKeyEntity(RsaPublicKeyEntity rsaPublicKeyEntity) {
        this.rsaPublicKeyEntity = rsaPublicKeyEntity;
    }
}
