package net.teldalix.dsb.application.exceptions;

/**
 * The exception FailedToRetrieveRiskRules.
 */
public class FailedToRetrieveRiskRules extends DSBException {

    /**
     * Instantiates a new FailedToRetrieveRiskRules exception.
     *
     * @param message the detail message
     */
    public FailedToRetrieveRiskRules(String message) {
        super(message);
    }
}
