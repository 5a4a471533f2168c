package net.teldalix.dsb.application.exceptions;

/**
 * The exception MalformedURL.
 */
public class MalformedURL extends DSBException {

    /**
     * Instantiates a new MalformedURL exception.
     *
     * @param message the detail message
     */
    public MalformedURL(String message) {
        super(message);
    }
}
