package net.teldalix.dsb.connection_protector.entities;

import java.util.List;

/**
 * The DSB server's answer with the CA pins of a licence and their signature.
 */
public class PinsRequestResponseItem {

    private List<String> licensePin;
    private String signature;

    public List<String> getLicensePin() {
        return licensePin;
    }

    public String getSignature() {
        return signature;
    }
}
