package com.selrelix.didm_auth.firebase_service.payload;

/**
 * Server reply to a transaction answer, a face upload or an inbox query.
 */
public class BusinessResponse {

    private Response response;

    public Response getResponse() {
        return response;
    }

    public void setResponse(Response response) {
        this.response = response;
    }

    public static class Response {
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
}
