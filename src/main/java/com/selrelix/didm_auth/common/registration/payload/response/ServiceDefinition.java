/*
 * Service configuration returned by registration: the organization name, two lists of
 * AdditionalDefinition and the server security wrapper. Gson fills the lists as given, so an
 * absent key leaves a list null rather than empty, and code iterating them needs a null check.
 */
package com.selrelix.didm_auth.common.registration.payload.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ServiceDefinition {

    @SerializedName("additionalDefinitions")
    private List<AdditionalDefinition> additionalDefinitions;

    /**
     * Typed with the same element class as additionalDefinitions, so Gson parses both lists with
     * the same field mapping.
     */
    @SerializedName("authenticationFactors")
    private List<AdditionalDefinition> authenticationFactors;

    @SerializedName("organizationName")
    private String organizationName;

    @Expose
    @SerializedName("securityDefinition")
    private SecurityDefinition securityDefinition;


    public List<AdditionalDefinition> getAdditionalDefinitions() {
        return additionalDefinitions;
    }

    public List<AdditionalDefinition> getAuthenticationFactors() {
        return authenticationFactors;
    }

    public String getOrganizationName() {
        return organizationName;
    }

    public void setAdditionalDefinitions(List<AdditionalDefinition> additionalDefinitions) {
        this.additionalDefinitions = additionalDefinitions;
    }

    public void setAuthenticationFactors(List<AdditionalDefinition> authenticationFactors) {
        this.authenticationFactors = authenticationFactors;
    }

    public void setOrganizationName(String organizationName) {
        this.organizationName = organizationName;
    }

    public SecurityDefinition getSecurityDefinition() {
        return securityDefinition;
    }

    public void setSecurityDefinition(SecurityDefinition securityDefinition) {
        this.securityDefinition = securityDefinition;
    }
}
