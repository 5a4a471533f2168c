package com.selrelix.didm_auth.push_auth;

/**
 * Status filter of an inbox query; the code is the server's status value, ALL sends no filter.
 */
public enum StatusTransaction {
    ALL(""), PENDING("1"), CONFIRMED("2"), DECLINED("3"), EXPIRED("4");

    private final String code;

    StatusTransaction(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
