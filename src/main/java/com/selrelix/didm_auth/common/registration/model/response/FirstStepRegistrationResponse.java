/*
 * First-step registration reply, filled only by Gson because it has no setter. It uses the
 * response-side SecurityDefinition, not the request class of the same name.
 */
package com.selrelix.didm_auth.common.registration.model.response;

import com.selrelix.didm_auth.common.registration.payload.response.SecurityDefinition;
import com.google.gson.annotations.SerializedName;

public class FirstStepRegistrationResponse {

    @SerializedName("securityDefinition")
    private SecurityDefinition securityDefinition;

    public SecurityDefinition getSecurityDefinition() {
        return securityDefinition;
    }

}
