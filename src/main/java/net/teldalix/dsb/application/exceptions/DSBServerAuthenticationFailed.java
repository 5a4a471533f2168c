package net.teldalix.dsb.application.exceptions;

/**
 * The exception DSBServerAuthenticationFailed.
 */
public class DSBServerAuthenticationFailed extends DSBException {

    /**
     * Instantiates a new DSBServerAuthenticationFailed exception.
     *
     * @param message the detail message
     */
    public DSBServerAuthenticationFailed(String message) {
        super(message);
    }
}
