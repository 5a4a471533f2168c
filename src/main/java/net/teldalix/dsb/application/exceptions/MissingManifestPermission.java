package net.teldalix.dsb.application.exceptions;

/**
 * The exception MissingManifestPermission, for a permission missing from the AndroidManifest.
 */
public class MissingManifestPermission extends MessageMonitoringException {

    /**
     * Instantiates a new Missing manifest permission exception.
     *
     * @param message the message exception
     */
    public MissingManifestPermission(String message) {
            // The message passes up unchanged, so handlers of MessageMonitoringException also
            // catch this exception.
            super(message);
    }
}
