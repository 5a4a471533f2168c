package net.teldalix.dsb.application.exceptions;

/**
 * The exception LicensingErrorException.
 */
public class LicensingErrorException extends DSBException {

    /**
     * Instantiates a new LicensingErrorException exception.
     *
     * @param message the detail message
     */
    public LicensingErrorException(String message) {
        super(message);
    }
}
