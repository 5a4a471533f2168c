package net.teldalix.dsb.connection_protector;

import net.teldalix.dsb.application.exceptions.DSBException;

/**
 * Receives the result of an asynchronous certificate pinning check.
 */
public interface SecureCertificateResultHandler {

    /**
     * @param isSecure true when the certificate pinning of the URL passed
     */
    void onSuccess(boolean isSecure);

    /**
     * @param dsbException the reason the check could not be made
     */
    void onFailure(DSBException dsbException);
}
