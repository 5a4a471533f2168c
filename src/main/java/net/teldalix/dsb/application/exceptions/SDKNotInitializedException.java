package net.teldalix.dsb.application.exceptions;

/**
 * The exception SDKNotInitializedException.
 */
public class SDKNotInitializedException extends DSBException {

    /**
     * Instantiates a new SDKNotInitializedException exception.
     *
     * @param message the detail message
     */
    public SDKNotInitializedException(String message) {
        super(message);
    }
}
