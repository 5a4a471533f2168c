/*
 * Request-side key holder whose RSA entity is created eagerly, so callers can set modulus and
 * exponent without null checks.
 */
package com.selrelix.didm_auth.common.registration.payload.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ClientSecurityDefinition {

    @Expose
    @SerializedName("rsaPublicKeyEntity")
    public RsaPublicKeyEntity rsaPublicKeyEntity = new RsaPublicKeyEntity();

}
