/*
 * Checked SDKException subtype carrying only a message, so getCode returns 0.
 */
package com.selrelix.selrelix_sdk.encryptor.exceptions;

public class DecryptionException extends SDKException {

    public DecryptionException(String message) {
        super(message);
    }
}
