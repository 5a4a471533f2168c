/*
 * Response status pair read from JSON. Neither field has @SerializedName or @Expose, so under
 * Gson's default naming the keys are the field names, and a Gson built to require @Expose skips
 * both.
 */
package com.selrelix.didm_auth.common.registration.payload.response;

public class ResponseCode {

    private String responseCodeType;

    public String getResponseCodeType() {
        return responseCodeType;
    }

    public void setResponseCodeType(String responseCodeType) {
        this.responseCodeType = responseCodeType;
    }

    private String responseCodeTypeDescription;

    public String getResponseCodeTypeDescription() {
        return responseCodeTypeDescription;
    }

    public void setResponseCodeTypeDescription(String responseCodeTypeDescription) {
        this.responseCodeTypeDescription = responseCodeTypeDescription;
    }

}
