/*
 * Callback with no arguments, signalling that face registration opened.
 */
package com.selrelix.didm_auth.face_auth.registration.listener;

public interface FaceRegistrationOpenListener {
    void onFaceRegistrationOpen();
}
