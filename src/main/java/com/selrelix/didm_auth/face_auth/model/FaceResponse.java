package com.selrelix.didm_auth.face_auth.model;

/**
 * Server result code of a face upload and its description.
 */
public class FaceResponse {

    private String responseCodeType;
    private String responseCodeTypeDescription;

    public String getResponseCodeType() {
        return responseCodeType;
    }

    public void setResponseCodeType(String responseCodeType) {
        this.responseCodeType = responseCodeType;
    }

    public String getResponseCodeTypeDescription() {
        return responseCodeTypeDescription;
    }

    public void setResponseCodeTypeDescription(String responseCodeTypeDescription) {
        this.responseCodeTypeDescription = responseCodeTypeDescription;
    }
}
