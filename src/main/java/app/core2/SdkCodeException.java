/*
 * SDKException subclass that passes a message and an integer code to its parent.
 */
package app.core2;

import com.selrelix.selrelix_sdk.encryptor.exceptions.SDKException;

public class SdkCodeException extends SDKException {

  public SdkCodeException(String message, int code) {
    super(message, code);
  }
}
