/*
 * Middle layer of the request nesting: RegistrationRequest holds this under "securityDefinition",
 * and it in turn holds the ClientSecurityDefinition that carries the RSA key.
 */
package com.selrelix.didm_auth.common.registration.model.request;

import com.google.gson.annotations.SerializedName;

public class SecurityDefinition {

    @SerializedName("clientSecurityDefinition")
    private ClientSecurityDefinition clientSecurityDefinition;

    public ClientSecurityDefinition getClientSecurityDefinition() {
        return clientSecurityDefinition;
    }

    public void setClientSecurityDefinition(ClientSecurityDefinition clientSecurityDefinition) {
        this.clientSecurityDefinition = clientSecurityDefinition;
    }
}
