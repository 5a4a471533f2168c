package com.selrelix.didm_auth.face_auth.registration;

/**
 * Texts of the face registration dialogs.
 */
public class FaceRegistrationViewProperties {
    public String buttonStartFaceText;
    public String buttonCancelFaceText;
    public String serverResponseDialogTitle;
    public String serverResponseDialogOk;
}
