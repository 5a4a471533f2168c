package com.selrelix.selrelix_sdk.encryptor.exceptions;

/**
 * Base checked exception of the SDK's encryptors and services. The code is 0 unless one is given.
 */
public class SDKException extends Exception {

    private final int code;

    public SDKException(String message) {
        this(message, 0);
    }

    public SDKException(String message, int code) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
