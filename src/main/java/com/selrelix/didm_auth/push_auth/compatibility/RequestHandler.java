/*
 * Contract for push-request handlers: canHandle tests a BusinessRequest, and handle processes it
 * and reports to the listener set beforehand.
 */
package com.selrelix.didm_auth.push_auth.compatibility;

import com.selrelix.selrelix_sdk.encryptor.exceptions.SDKException;
import com.selrelix.didm_auth.firebase_service.payload.BusinessRequest;

import app.pusherror.ProtocolErrorException;

public interface RequestHandler {

    boolean canHandle(BusinessRequest businessRequest) throws SDKException;

    /**
     * Returns the handler so the calls can be chained.
     */
    RequestHandler setResponseListener(TransactionInfoListener listener);

    void handle(BusinessRequest businessRequest) throws SDKException, ProtocolErrorException;
}
