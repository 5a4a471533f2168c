package net.teldalix.dsb.application.entities;

import java.util.List;

/**
 * The header of an event or report envelope.
 */
public class EventHeader {

    private List<String> licenseKeys;
    private int protocol;
    private String source;
    private String dateTime;

    public List<String> getLicenseKeys() {
        return licenseKeys;
    }

    public void setLicenseKeys(List<String> licenseKeys) {
        this.licenseKeys = licenseKeys;
    }

    public int getProtocol() {
        return protocol;
    }

    public void setProtocol(int protocol) {
        this.protocol = protocol;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }
}
