package com.selrelix.didm_auth.common.registration.model;

/**
 * Result codes of registration and device update, as decimal strings: SUCCESS is the HTTP success
 * status, SUCCESS_OPERATION the server's operation-done code, SERVICE_ERROR the server's failure
 * code; SDK_ERROR and MISSING_PARAMETER are reported by the SDK itself.
 */
public enum RegistrationServerResponse {
    SUCCESS("200"),
    SUCCESS_OPERATION("1020"),
    SERVICE_ERROR("99"),
    MISSING_PARAMETER("400"),
    SDK_ERROR("500");

    private final String value;

    RegistrationServerResponse(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
