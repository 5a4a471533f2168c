package net.teldalix.dsb.application.exceptions;

/**
 * The exception ConnectionToDSBServerCannotBeEstablished.
 */
public class ConnectionToDSBServerCannotBeEstablished extends DSBException {

    /**
     * Instantiates a new ConnectionToDSBServerCannotBeEstablished exception.
     *
     * @param message the detail message
     */
    public ConnectionToDSBServerCannotBeEstablished(String message) {
        super(message);
    }
}
