package net.teldalix.dsb.sms_protector.entities;

import filter.Item;

/**
 * One entry of a URL list: the MD5 of the URL and the MD5 of its domain.
 */
public class URLMessageMonitoring extends Item {

    private final String hashURL;
    private final String hashDomain;

    public URLMessageMonitoring(String hashURL, String hashDomain) {
        this.hashURL = hashURL;
        this.hashDomain = hashDomain;
    }

    public String getHashURL() {
        return hashURL;
    }

    public String getHashDomain() {
        return hashDomain;
    }
}
