/*
 * Defines a face registration view whose only operation is closing.
 */
package com.selrelix.didm_auth.face_auth.registration;

public interface FaceRegistrationContract {

    interface View {
        void close();
    }
}
