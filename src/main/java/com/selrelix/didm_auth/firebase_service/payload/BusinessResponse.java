package com.selrelix.didm_auth.firebase_service.payload;

import com.selrelix.didm_auth.common.registration.payload.response.ResponseCode;

/**
 * Server reply to a transaction answer, a face upload or an inbox query.
 */
public class BusinessResponse {

    private ResponseCode response;

    public ResponseCode getResponse() {
        return response;
    }
}
