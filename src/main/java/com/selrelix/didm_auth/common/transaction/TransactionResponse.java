package com.selrelix.didm_auth.common.transaction;

/**
 * Response codes the server gives to a transaction answer; getValue is the code as sent.
 */
public enum TransactionResponse {
    PARAMETER_MISSING("98"),
    SERVICE_ERROR("99"),
    AUTH_FACTOR_NOT_ENABLED("1001"),
    TRANSACTION_NOT_AVAILABLE("1002"),
    EXPIRED_TRANSACTION("1012"),
    SUCCESS_TRANSACTION("1020"),
    CLIENT_BLOCKED_BY_ADMIN("1021"),
    CLIENT_BLOCKED_BY_SYS("1022");

    private final String value;

    TransactionResponse(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
