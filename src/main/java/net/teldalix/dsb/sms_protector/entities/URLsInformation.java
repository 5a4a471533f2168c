package net.teldalix.dsb.sms_protector.entities;

import java.util.List;

/**
 * A URL found in a message: the URL as written and, once expanded, the last location it redirects
 * to.
 */
public class URLsInformation {

    private List<String> urls;
    private boolean expanded;
    private int redirects;

    public URLsInformation(List<String> urls, boolean expanded, int redirects) {
        this.urls = urls;
        this.expanded = expanded;
        this.redirects = redirects;
    }

    public List<String> getUrls() {
        return urls;
    }

    public boolean getExpanded() {
        return expanded;
    }
}
