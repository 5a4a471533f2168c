/*
 * Response-side security wrapper that holds the server's security data under
 * "serverSecurityDefinition". FirstStepRegistrationResponse and ServiceDefinition both nest it
 * under "securityDefinition".
 */
package com.selrelix.didm_auth.common.registration.payload.response;

import com.google.gson.annotations.SerializedName;

public class SecurityDefinition {

    @SerializedName("serverSecurityDefinition")
    private ServerSecurityDefinition serverSecurityDefinition;

    public ServerSecurityDefinition getServerSecurityDefinition() {
        return serverSecurityDefinition;
    }

    public void setServerSecurityDefinition(ServerSecurityDefinition serverSecurityDefinition) {
        this.serverSecurityDefinition = serverSecurityDefinition;
    }
}
