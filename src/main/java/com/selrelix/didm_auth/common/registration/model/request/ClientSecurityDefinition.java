/*
 * Holds the client's RSA public key so Gson nests it under "rsaPublicKeyEntity". Until it is set
 * the field is null, and Gson's default output omits it.
 */
package com.selrelix.didm_auth.common.registration.model.request;

import com.google.gson.annotations.SerializedName;

public class ClientSecurityDefinition {

    @SerializedName("rsaPublicKeyEntity")
    private RsaPublicKeyEntity rsaPublicKeyEntity;

    public RsaPublicKeyEntity getRsaPublicKeyEntity() {
        return rsaPublicKeyEntity;
    }

    public void setRsaPublicKeyEntity(RsaPublicKeyEntity rsaPublicKeyEntity) {
        this.rsaPublicKeyEntity = rsaPublicKeyEntity;
    }
}
