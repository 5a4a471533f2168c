/*
 * A header whose four fields can only be set, since this class declares no getters. It is shared
 * by event and report envelopes.
 */
package net.teldalix.dsb.application.entities;

import java.util.List;

/**
 * The header of an event or report envelope.
 */
public class EventHeader {

    private List<String> licenseKeys;
    /**
     * A primitive, so a header whose protocol was never set carries 0 and not null.
     */
    private int protocol;
    private String source;
    private String dateTime;

    public void setLicenseKeys(List<String> licenseKeys) {
        this.licenseKeys = licenseKeys;
    }

    public void setProtocol(int protocol) {
        this.protocol = protocol;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }
}
