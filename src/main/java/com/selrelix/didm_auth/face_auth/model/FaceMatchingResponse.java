/*
 * Pairs the server's FaceResponse with the TransactionInfo it answers. FaceMatchingResponseFactory
 * fills both fields, and the subclass GeneralFaceResponse marks results built on the device.
 */
package com.selrelix.didm_auth.face_auth.model;

import com.selrelix.didm_auth.common.transaction.TransactionInfo;

/**
 * Outcome of a face authentication, tied to its transaction.
 */
public class FaceMatchingResponse {

    private TransactionInfo transactionInfo;
    /**
     * Null until set; FaceMatchingResponseFactory never leaves it null.
     */
    private FaceResponse response;

    public TransactionInfo getTransactionInfo() {
        return transactionInfo;
    }

    public void setTransactionInfo(TransactionInfo transactionInfo) {
        this.transactionInfo = transactionInfo;
    }

    public FaceResponse getResponse() {
        return response;
    }

    public void setResponse(FaceResponse response) {
        this.response = response;
    }
}
