package com.selrelix.didm_auth.common.registration.payload.response;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of a service definition's authenticationFactors or additionalDefinitions: its id
 * (1 push, 2 QR code, 3 OTP, 4 push alert, ...), its status ("ACTIVE" or not) and, for token
 * factors, the definition with OTP length, time step and seed.
 */
public class AdditionalDefinition {

    /**
     * Returned when a looked-up factor is absent; it has no definition.
     */
    public static final AdditionalDefinition EMPTY = new AdditionalDefinition();

    @SerializedName("id")
    private int id;

    @SerializedName("name")
    private String name;

    @SerializedName("status")
    private String status;

    @SerializedName("definition")
    private Definition definition;

    /**
     * Inbox URL of a factor's stored transactions (1 push, 4 push alert, 20 biometric).
     */
    @SerializedName("inboxUrl")
    private String inboxUrl;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getInboxUrl() {
        return inboxUrl;
    }

    public Definition getDefinition() {
        return definition;
    }

    public void setDefinition(Definition definition) {
        this.definition = definition;
    }
}
