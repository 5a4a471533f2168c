package com.selrelix.didm_auth.face_auth.transaction.listener;

import com.selrelix.didm_auth.face_auth.model.FaceMatchingResponse;

/**
 * Receives the result of a face authentication: first the response code, then the full response.
 */
public interface FaceTransactionServerResponseListener {
    void onFaceTransactionServerResponse(String response);

    void onFaceTransactionServerResponse(FaceMatchingResponse faceMatchingResponse);
}
