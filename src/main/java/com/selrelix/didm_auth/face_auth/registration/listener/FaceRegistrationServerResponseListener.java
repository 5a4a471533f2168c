package com.selrelix.didm_auth.face_auth.registration.listener;

/**
 * Receives the server response code of a face registration upload.
 */
public interface FaceRegistrationServerResponseListener {
    void onFaceRegistrationServerResponse(String response);
}
