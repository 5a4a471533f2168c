/*
 * IllegalArgumentException subclass that takes no arguments and always uses a fixed message.
 */
package app.core2;

public class NullArgumentException extends IllegalArgumentException {
    public NullArgumentException() {
        super("The input arguments cannot be null");
    }
}
