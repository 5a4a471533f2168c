package net.teldalix.dsb.connection_protector.certificate;

import java.util.List;

/**
 * Request to the DSB server for the pins a site's certificates should carry.
 */
public class CertificateServerRequest {

    private String licenseKey;
    private String domain;
    private String machineID;
    private List<String> pin;

    public void setLicenseKey(String licenseKey) {
        this.licenseKey = licenseKey;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setMachineID(String machineID) {
        this.machineID = machineID;
    }

    public void setPin(List<String> pin) {
        this.pin = pin;
    }
}
