package exceptions;

import com.selrelix.selrelix_sdk.encryptor.exceptions.SDKException;

/**
 * Raised for an activation URL that is not an http(s) URL carrying a "code=" value.
 */
public class SdkUrlException extends SDKException {
    public SdkUrlException(String message, int code) {
        super(message, code);
    }
}
