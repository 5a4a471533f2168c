/*
 * RSA key parts assigned directly by callers. Whichever one is still null is left out of Gson's
 * default output.
 */
package com.selrelix.didm_auth.common.registration.payload.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RsaPublicKeyEntity {

    @Expose
    @SerializedName("modulus")
    public String modulus;

    @Expose
    @SerializedName("exponent")
    public String exponent;

}
