/*
 * Callback with no arguments, signalling that a face registration arrived.
 */
package com.selrelix.didm_auth.face_auth.registration.listener;

public interface FaceRegistrationReceivedListener {
    void onFaceRegistrationReceived();
}
