package com.selrelix.didm_auth.inbox.payload;

/**
 * Inbox reply body; "m" holds the PayloadResponse as JSON text.
 */
public class BusinessResponseInbox {

    private String m;

    public String getM() {
        return m;
    }
}
