package com.selrelix.didm_auth.face_auth;

import com.selrelix.selrelix_sdk.data.local.persistence.api.Persistence;
import com.selrelix.didm_auth.common.transaction.TransactionInfo;
import com.selrelix.didm_auth.face_auth.contracts.FaceNotFoundListener;
import com.selrelix.didm_auth.face_auth.persistence.FaceIdPersistence;
import com.selrelix.didm_auth.face_auth.registration.FaceRegistrationViewProperties;
import com.selrelix.didm_auth.face_auth.registration.listener.FaceRegistrationOpenListener;
import com.selrelix.didm_auth.face_auth.registration.listener.FaceRegistrationReceivedListener;
import com.selrelix.didm_auth.face_auth.registration.listener.FaceRegistrationServerResponseListener;
import com.selrelix.didm_auth.face_auth.transaction.FaceTransactionViewProperties;
import com.selrelix.didm_auth.face_auth.transaction.listener.FaceTransactionOpenListener;
import com.selrelix.didm_auth.face_auth.transaction.listener.FaceTransactionReceivedListener;
import com.selrelix.didm_auth.face_auth.transaction.listener.FaceTransactionServerResponseListener;
import crypto.facade.CryptoFacade;

import java.util.Map;

/*
 *  Façade methods to customise the face auth process
 *
 */
public class FaceAuthenticationAPI {

    /**
     * This facade only forwards calls. Listeners and the encryptor live in the controller, view
     * properties go to facePersistence, and flags and texts go to persistence.
     */
    private final FaceAuthenticationController faceAuthenticationController;
    private final FaceIdPersistence facePersistence;
    /**
     * This field is not final because setPersistence can replace it. The controller keeps the
     * persistence it was built with, so a swap changes only where this facade writes its flags and
     * texts.
     */
    private Persistence persistence;

    public FaceAuthenticationAPI(Persistence persistence, FaceAuthenticationController faceAuthenticationController, FaceIdPersistence facePersistence) {
        this.persistence = persistence;
        this.faceAuthenticationController = faceAuthenticationController;
        this.facePersistence = facePersistence;
    }

    /**
     * This method is used to automatic activate the view to start a face registration.
     */
    public void enableFaceRegistrationAutomaticOpen(boolean enableAutomaticShowView) {
        // Stored as a flag under this key. Nothing opens here; the value takes effect only where
        // the key is read back.
        persistence.put("ENABLE_AUTOMATIC_FACE_REGISTRATION_PUSH_OPEN", enableAutomaticShowView);
    }

    /**
     * This method is used to automatic activate to show the server response in the face registration.
     */
    @Deprecated
    public void enableFaceRegistrationServerResponseAlerts(boolean enableAlert) {
        persistence.put("FACE_ENABLE_REGISTRATION_NOTIFICATION", enableAlert);
    }

    /**
     * This method is used to automatic activate the view to start a face authentication.
     */
    public void enableFaceTransactionAutomaticOpen(boolean enableAutomaticShowView) {
        persistence.put("ENABLE_AUTOMATIC_FACE_AUTHENTICATION_PUSH_OPEN", enableAutomaticShowView);
    }

    /**
     * This method is used to automatic activate to show the server response in the face authentication.
     */
    @Deprecated
    public void enableFaceTransactionServerResponseAlerts(boolean enableAlert) {
        persistence.put("FACE_ENABLE_AUTHENTICATION_NOTIFICATION", enableAlert);
    }

    /**
     * Sets the encryptor used by the face authentication controller.
     */
    public void setEncryptor(CryptoFacade encryptor) {
        // Replaces the encryptor the controller uses to build the codec for later decoded server
        // responses.
        faceAuthenticationController.setEncryptor(encryptor);
    }

    /**
     * @param info The parameter contains metadata for the transaction.
     */
    public void setFaceAuthenticationResponseAdditionalInfo(Map<String, String> info) {
        faceAuthenticationController.setFaceAuthenticationResponseAdditionalInfo(info);
    }

    /**
     * Sets the listener that receives the result when no face is found.
     */
    public void setFaceNotFoundListener(FaceNotFoundListener faceNotFoundListener) {
        faceAuthenticationController.setFaceNotFoundListener(faceNotFoundListener);
    }

    public void setFaceRecognitionViewProperties(FaceRecognitionViewProperties faceRecognitionViewProperties) {
        // Both texts are read from the argument's fields, so a null argument throws
        // NullPointerException before anything is stored.
        persistence.put("BUTTON_START_FACE_PROCESS_TEXT", faceRecognitionViewProperties.buttonStartFaceText);
        persistence.put("BUTTON_CANCEL_FACE_PROCESS_TEXT", faceRecognitionViewProperties.buttonCancelFaceText);
    }

    public void setFaceRegistrationOpenListener(FaceRegistrationOpenListener faceRegistrationOpenListener) {
        faceAuthenticationController.setFaceRegistrationOpenListener(faceRegistrationOpenListener);
    }

    public void setFaceRegistrationReceivedListener(FaceRegistrationReceivedListener faceRegistrationReceivedListener) {
        faceAuthenticationController.setfaceRegistrationReceivedListener(faceRegistrationReceivedListener);
    }

    /**
     * When the server's response is received this returns a result code.
     */
    public void setFaceRegistrationServerResponseListener(FaceRegistrationServerResponseListener faceRegistrationServerResponseListener) {
        faceAuthenticationController.setFaceRegistrationServerResponseListener(faceRegistrationServerResponseListener);
    }

    /**
     * View properties for the registration process.
     */
    public void setFaceRegistrationViewProperties(FaceRegistrationViewProperties faceRegistrationViewProperties) {
        facePersistence.setFaceRegistrationViewProperties(faceRegistrationViewProperties);
    }

    public void setFaceTransactionOpenListener(FaceTransactionOpenListener faceTransactionOpenListener) {
        faceAuthenticationController.setFaceTransactionOpenListener(faceTransactionOpenListener);
    }

    public void setFaceTransactionReceivedListener(FaceTransactionReceivedListener faceTransactionReceivedListener) {
        // The transaction received listener fills the controller's
        // faceAuthenticationReceivedListener slot, which onReceivefaceAuthenticationNotification
        // calls.
        faceAuthenticationController.setfaceAuthenticationRequestListener(faceTransactionReceivedListener);
    }

    /**
     * When the server's response to the authentication is received this returns the result.
     */
    public void setFaceTransactionServerResponseListener(FaceTransactionServerResponseListener faceTransactionServerResponseListener) {
        faceAuthenticationController.setFaceTransactionServerResponseListener(faceTransactionServerResponseListener);
    }

    /**
     * View properties for the authentication process.
     */
    public void setFaceTransactionViewProperties(FaceTransactionViewProperties faceTransactionViewProperties) {
        facePersistence.setFaceTransactionViewProperties(faceTransactionViewProperties);
    }

    public void setPersistence(Persistence persistence) {
        this.persistence = persistence;
    }

    public void setTipsViewProperties(TipViewProperties tipViewProperties) {
        // Three separate keys are written. Readers look them up by these exact strings, spelling
        // included, so a renamed key would silently stop being read.
        persistence.put("TIPS_ENABLED", tipViewProperties.enableTip);
        persistence.put("TIPS_RESPURCE_ID", tipViewProperties.contentTip);
        persistence.put("TIPS_TIME", tipViewProperties.viewTimeTip);
    }

    public void startFaceAuthenticationProcess(TransactionInfo transactionInfo) {
        // Starts the authentication activity with the serialized transaction; the controller
        // builds the intent.
        faceAuthenticationController.startFaceAuthenticationProcess(transactionInfo);
    }

}
