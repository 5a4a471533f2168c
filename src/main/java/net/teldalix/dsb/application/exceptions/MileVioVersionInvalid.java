package net.teldalix.dsb.application.exceptions;

/**
 * The exception MileVioVersionInvalid.
 */
public class MileVioVersionInvalid extends DSBException {

    /**
     * Instantiates a new DSB list version invalid exception.
     *
     * @param message the detail message
     */
    public MileVioVersionInvalid(String message) {
        // Carries only the message; no cause is attached.
        super(message);
    }
}
