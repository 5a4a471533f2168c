/*
 * Gson-mapped body with three one-letter JSON fields. getSignature and setSignature read and write
 * s, getMessage and setMessage handle m, and getKey and setKey handle k. The fields are public, so
 * they can also be set directly, and any left unset stay null.
 */
package com.selrelix.selrelix_sdk.data.remote.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DIDRequestBody {

    @SerializedName("s")
    @Expose
    public String s;

    @SerializedName("m")
    @Expose
    public String m;

    @SerializedName("k")
    @Expose
    public String k;

    public String getKey() {
        return k;
    }

    public String getMessage() {
        return m;
    }

    public String getSignature() {
        return s;
    }

    public void setKey(String key) {
        this.k = key;
    }

    public void setMessage(String message) {
        this.m = message;
    }

    public void setSignature(String signature) {
        this.s = signature;
    }
}
