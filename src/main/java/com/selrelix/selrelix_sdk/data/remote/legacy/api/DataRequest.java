/*
 * Carries one POST for NetworkController.post: the target URL, the body as a ready-made string,
 * and the value for the API-version Accept header. Values arrive through the constructor and are
 * read by getters, but the fields are public and non-final, so code can still change them
 * afterwards.
 */
package com.selrelix.selrelix_sdk.data.remote.legacy.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DataRequest {

    @SerializedName("url")
    @Expose
    public String url;

    @SerializedName("requestBody")
    @Expose
    public String requestBody;

    @SerializedName("apiVersionAcceptHeader")
    @Expose
    public String apiVersionAcceptHeader;

    public DataRequest(String url, String requestBody, String apiVersionAcceptHeader) {
        this.url = url;
        this.requestBody = requestBody;
        this.apiVersionAcceptHeader = apiVersionAcceptHeader;
    }

    public String getUrl() {
        return this.url;
    }

    public String getRequestBody() {
        return this.requestBody;
    }

    public String getApiVersionAcceptHeader() {
        return this.apiVersionAcceptHeader;
    }

}
