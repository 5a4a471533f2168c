package net.teldalix.dsb.connection_protector;

import java.util.Map;

/**
 * Hears about connections the connection protector would block.
 */
public interface BlockingConnectionResponseListener {

    /**
     * Called when the certificate pinning of a URL failed.
     */
    void onCertificateFailingResponse();

    /**
     * Called when the device breaks the risk rules.
     *
     * @param mapRisk the factors present on the device, by factor name
     */
    void onRiskBlockingConnectionResponse(Map<String, Boolean> mapRisk);
}
