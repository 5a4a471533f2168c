/*
 * Error subclass, so catch (Exception) blocks do not catch it; it takes a message and an optional
 * cause.
 */
package app.core2;

public class SdkFatalError extends Error{

    public SdkFatalError(final String message){
        super(message);
    }

    public SdkFatalError(final String message, final Throwable cause){
        super(message, cause);
    }
}
