/*
 * Holds public text fields with getters and no defaults, so any text not assigned is null.
 */
package com.selrelix.didm_auth.common.fingerprint;

/**
 * Texts of the fingerprint registration view.
 */
public class FingerprintRegistrationViewProperties {
    /**
     * The fields are public and there are no setters; callers assign the fields directly.
     */
    public String TITLE;
    public String MESSAGE;
    public String SETTINGS;
    public String CANCEL;

    public String getTITLE() {
        return TITLE;
    }

    public String getMESSAGE() {
        return MESSAGE;
    }

    public String getSETTINGS() {
        return SETTINGS;
    }

    public String getCANCEL() {
        return CANCEL;
    }
}
