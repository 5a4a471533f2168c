package net.teldalix.dsb.application.exceptions;

/**
 * The exception ParseMessageIntentError.
 */
public class ParseMessageIntentError extends DSBException {

    /**
     * Instantiates a new ParseMessageIntentError exception.
     *
     * @param message the detail message
     */
    public ParseMessageIntentError(String message) {
        super(message);
    }
}
