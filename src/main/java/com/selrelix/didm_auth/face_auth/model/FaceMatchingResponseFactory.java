/*
 * Converts a face server reply into a FaceMatchingResponse and turns any unusable reply into a
 * service-error result built on the device. Plain JSON goes through
 * buildGeneralFaceMatchingResponse and already parsed replies through buildFaceMatchingResponse.
 * Both fall back to buildFaceMatchingResponse99.
 */
package com.selrelix.didm_auth.face_auth.model;

import com.selrelix.selrelix_sdk.data.utils.GsonUtil;
import com.selrelix.didm_auth.common.transaction.TransactionInfo;
import com.selrelix.didm_auth.common.transaction.TransactionResponse;

public final class FaceMatchingResponseFactory {

    private static final String SERVICE_ERROR_DESCRIPTION = "A serious error occurred on the server or a communication problem occurred between the application and the server.";

    private FaceMatchingResponseFactory() {
    }

    /**
     * Always answers with the SERVICE_ERROR code "99" and a fixed description. The result is a
     * GeneralFaceResponse, so its type differs from a result read from the server.
     */
    public static FaceMatchingResponse buildFaceMatchingResponse99(TransactionInfo transactionInfo) {
        FaceResponse response = new FaceResponse();
        response.setResponseCodeType(TransactionResponse.SERVICE_ERROR.getValue());
        response.setResponseCodeTypeDescription(SERVICE_ERROR_DESCRIPTION);
        GeneralFaceResponse generalFaceResponse = new GeneralFaceResponse();
        generalFaceResponse.setTransactionInfo(transactionInfo);
        generalFaceResponse.setResponse(response);
        return generalFaceResponse;
    }

    /**
     * A reply that could not be decrypted (null) or carries no response gives the code 99.
     */
    public static FaceMatchingResponse buildFaceMatchingResponse(FaceGenericResponse faceGenericResponse, TransactionInfo transactionInfo) {
        // A reply whose response has no result code also counts as unusable, so the success path
        // always carries a non-null code.
        if (faceGenericResponse == null || faceGenericResponse.getResponse() == null
                || faceGenericResponse.getResponse().getResponseCodeType() == null) {
            return buildFaceMatchingResponse99(transactionInfo);
        }
        FaceMatchingResponse faceMatchingResponse = new FaceMatchingResponse();
        faceMatchingResponse.setTransactionInfo(transactionInfo);
        faceMatchingResponse.setResponse(faceGenericResponse.getResponse());
        return faceMatchingResponse;
    }

    /**
     * A plain (not encrypted) reply in the same shape as FaceGenericResponse.
     */
    public static FaceMatchingResponse buildGeneralFaceMatchingResponse(String data, TransactionInfo transactionInfo) {
        FaceGenericResponse faceGenericResponse;
        try {
            faceGenericResponse = GsonUtil.fromJson(data, FaceGenericResponse.class);
        } catch (RuntimeException e) {
            faceGenericResponse = null;
        }
        return buildFaceMatchingResponse(faceGenericResponse, transactionInfo);
    }
}
