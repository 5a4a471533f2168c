package net.teldalix.dsb.application.exceptions;

/**
 * The base exception of the DSB SDK.
 */
public class DSBException extends Exception {

    /**
     * Instantiates a new DSB exception.
     *
     * @param message the detail message
     */
    public DSBException(String message) {
        super(message);
    }
}
