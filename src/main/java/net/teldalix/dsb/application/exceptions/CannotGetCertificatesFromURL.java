package net.teldalix.dsb.application.exceptions;

/**
 * The exception CannotGetCertificatesFromURL.
 */
public class CannotGetCertificatesFromURL extends DSBException {

    /**
     * Instantiates a new CannotGetCertificatesFromURL exception.
     *
     * @param message the detail message
     */
    public CannotGetCertificatesFromURL(String message) {
        super(message);
    }
}
