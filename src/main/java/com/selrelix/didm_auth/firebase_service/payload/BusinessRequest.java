package com.selrelix.didm_auth.firebase_service.payload;

/**
 * Encrypted envelope exchanged with the server and carried by push messages: "m" the encrypted
 * message, "k" the encrypted message key, "s" the sender's signature.
 */
public class BusinessRequest {

    private String m;
    private String k;
    private String s;

    public String getM() {
        return m;
    }

    public void setM(String m) {
        this.m = m;
    }

    public String getK() {
        return k;
    }

    public void setK(String k) {
        this.k = k;
    }

    public String getS() {
        return s;
    }

    public void setS(String s) {
        this.s = s;
    }
}
