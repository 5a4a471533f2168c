/*
 * Query payload holding only the app instance id and the authentication factor, both set through
 * setters and never read here.
 */
package com.selrelix.didm_auth.inbox.payload;

/**
 * Inbox query sent (encrypted) to the server.
 */
public class PayLoadInbox {

    private String appInstanceID;
    private String authenticationFactor;

    public void setAppInstanceID(String appInstanceID) {
        this.appInstanceID = appInstanceID;
    }

    public void setAuthenticationFactor(String authenticationFactor) {
        this.authenticationFactor = authenticationFactor;
    }
}
