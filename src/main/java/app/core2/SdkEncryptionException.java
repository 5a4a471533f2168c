/*
 * SDKException subclass that passes a message and an integer code straight to its parent.
 */
package app.core2;

import com.selrelix.selrelix_sdk.encryptor.exceptions.SDKException;

public class SdkEncryptionException extends SDKException {
    public SdkEncryptionException(String message, int code) {
        super(message, code);
    }
}
