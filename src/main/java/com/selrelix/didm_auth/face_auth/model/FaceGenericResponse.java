package com.selrelix.didm_auth.face_auth.model;

/**
 * Decrypted reply of the server to a face authentication.
 */
public class FaceGenericResponse {

    private FaceResponse response;

    public FaceResponse getResponse() {
        return response;
    }
}
