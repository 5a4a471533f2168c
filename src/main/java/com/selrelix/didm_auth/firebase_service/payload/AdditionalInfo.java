package com.selrelix.didm_auth.firebase_service.payload;

/**
 * One key/value pair of host-supplied additional information sent with an answer.
 */
public class AdditionalInfo {

    private String key;
    private String value;

    public AdditionalInfo() {
    }

    public AdditionalInfo(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
