/*
 * Declares where face settings go: one call takes the configuration text with a flag for a context
 * change, a listener for the outcome of receiving it and a listener for later registration
 * responses. Two further calls keep the dialog texts for registration and for authentication.
 */
package com.selrelix.didm_auth.face_auth.persistence;

import com.selrelix.didm_auth.face_auth.registration.FaceRegistrationViewProperties;
import com.selrelix.didm_auth.face_auth.registration.listener.FaceIDReceiveConfig;
import com.selrelix.didm_auth.face_auth.registration.listener.FaceRegistrationServerResponseListener;
import com.selrelix.didm_auth.face_auth.transaction.FaceTransactionViewProperties;

/**
 * Stores the face settings: the server's face configuration and the view texts.
 */
public interface FaceIdPersistence {

    void setFaceIDPreferencesFromConfig(String config, FaceIDReceiveConfig faceIDReceiveConfig, boolean contextHasChange,
                                        FaceRegistrationServerResponseListener faceRegistrationServerResponseListener);

    void setFaceRegistrationViewProperties(FaceRegistrationViewProperties faceRegistrationViewProperties);

    void setFaceTransactionViewProperties(FaceTransactionViewProperties faceTransactionViewProperties);
}
