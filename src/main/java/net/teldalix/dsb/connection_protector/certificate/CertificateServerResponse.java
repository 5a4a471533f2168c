package net.teldalix.dsb.connection_protector.certificate;

import java.util.List;

/**
 * The DSB server's answer to a CertificateServerRequest.
 */
public class CertificateServerResponse {

    private List<String> licensePin;

    public List<String> getLicensePin() {
        return licensePin;
    }
}
