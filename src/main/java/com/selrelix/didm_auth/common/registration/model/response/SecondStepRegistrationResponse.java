/*
 * Second-step registration reply: Gson reads the "serviceDefinition" object into the
 * response-package ServiceDefinition, which carries the organization name, the definition lists
 * and the server security data.
 */
package com.selrelix.didm_auth.common.registration.model.response;

import com.selrelix.didm_auth.common.registration.payload.response.ServiceDefinition;
import com.google.gson.annotations.SerializedName;

public class SecondStepRegistrationResponse {

    @SerializedName("serviceDefinition")
    private ServiceDefinition serviceDefinition;

    public ServiceDefinition getServiceDefinition() {
        return serviceDefinition;
    }

    public void setServiceDefinition(ServiceDefinition serviceDefinition) {
        this.serviceDefinition = serviceDefinition;
    }
}
