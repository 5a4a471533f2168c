package net.teldalix.dsb.application.exceptions;

/**
 * The exception CannotExtractPinsFromCertificates.
 */
public class CannotExtractPinsFromCertificates extends DSBException {

    /**
     * Instantiates a new CannotExtractPinsFromCertificates exception.
     *
     * @param message the detail message
     */
    public CannotExtractPinsFromCertificates(String message) {
        super(message);
    }
}
