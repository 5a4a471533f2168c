/*
 * Gson holder for three values under the short JSON keys "k", "iv" and "c". Unlike the device
 * classes, these fields carry no @Expose.
 */
package com.selrelix.didm_auth.common.registration.security.request;

import com.google.gson.annotations.SerializedName;

public class EncryptedKeyEnvelope {
    @SerializedName("k")
    private String key;
    @SerializedName("iv")
    private String iv;
    /**
     * Stays 0 when "c" is absent from parsed JSON.
     */
    @SerializedName("c")
    private int code;

    public String getIv() {
        return iv;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setIv(String iv) {
        this.iv = iv;
    }

}
