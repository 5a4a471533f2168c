/*
 * An unchecked exception that carries only a message and no cause.
 */
package app.storage2;

public class SdkRuntimeException extends RuntimeException {

    public SdkRuntimeException(String message) {
        super(message);
    }
}
