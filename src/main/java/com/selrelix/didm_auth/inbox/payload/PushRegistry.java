package com.selrelix.didm_auth.inbox.payload;

/**
 * One stored transaction of an inbox page: the encrypted message as it was pushed (m, k, s), when
 * it was registered and its status.
 */
public class PushRegistry {

    private String m;
    private String k;
    private String s;
    private long registrationDate;
    private int status;

    public String getM() {
        return m;
    }

    public String getK() {
        return k;
    }

    public long getRegistrationDate() {
        return registrationDate;
    }

    public int getStatus() {
        return status;
    }
}
