/*
 * Event data for a failed certificate pin check: the superclass constructor copies the shared
 * fields from a CommonInformation, then setters add the URL, the certificates seen and the IP.
 */
package net.teldalix.dsb.connection_protector.entities;

import java.util.List;

import net.teldalix.dsb.application.entities.CommonInformation;

/**
 * Event data sent when the certificate pinning of a URL failed.
 */
public class CertificatePinningFailed extends CommonInformation {

    private String url;
    private List<String> certificates;
    private String ip;

    public CertificatePinningFailed(CommonInformation commonInformation) {
        super(commonInformation);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setCertificates(List<String> certificates) {
        this.certificates = certificates;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }
}
