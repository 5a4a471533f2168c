/*
 * Holds the status code and data string that NetworkController.post returns. EMPTY is a shared
 * instance with code 0 and an empty string, and it alone answers true from isEmpty. A
 * constructor-built response with the same values reports not empty, so emptiness is told by
 * isEmpty, not by code or data.
 */
package com.selrelix.selrelix_sdk.data.remote.legacy.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DataResponse {
    public static final DataResponse EMPTY = new DataResponse(0, "") {
        @Override
        public final boolean isEmpty() {
            return true;
        }
    };

    @SerializedName("data")
    @Expose
    public String data;

    @SerializedName("code")
    @Expose
    public int code;

    public DataResponse(int statusCode, String data) {
        this.code = statusCode;
        this.data = data;
    }

    public boolean isEmpty() {
        return false;
    }

    public int getCode() {
        return this.code;
    }

    public String getData() {
        return this.data;
    }

}
