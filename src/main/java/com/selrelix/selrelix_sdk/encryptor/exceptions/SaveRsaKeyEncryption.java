/*
 * Checked SDKException subtype carrying only a message, so getCode returns 0.
 */
package com.selrelix.selrelix_sdk.encryptor.exceptions;

public class SaveRsaKeyEncryption extends SDKException {

    public SaveRsaKeyEncryption(String message) {
        super(message);
    }
}
