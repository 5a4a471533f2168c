package net.teldalix.dsb.application.exceptions;

/**
 * The exception MessageMonitoringException.
 */
public class MessageMonitoringException extends DSBException {

    /**
     * Instantiates a new MessageMonitoringException exception.
     *
     * @param message the detail message
     */
    public MessageMonitoringException(String message) {
        super(message);
    }
}
