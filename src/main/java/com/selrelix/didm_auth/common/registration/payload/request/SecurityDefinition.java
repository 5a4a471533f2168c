/*
 * Request-side security wrapper that starts with a ClientSecurityDefinition, so on a new instance
 * the chain down to the RSA fields has no null link.
 */
package com.selrelix.didm_auth.common.registration.payload.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SecurityDefinition {

    @Expose
    @SerializedName("clientSecurityDefinition")
    public ClientSecurityDefinition clientSecurityDefinition = new ClientSecurityDefinition();

}
