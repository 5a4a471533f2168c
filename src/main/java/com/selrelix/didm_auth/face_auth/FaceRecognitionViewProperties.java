package com.selrelix.didm_auth.face_auth;

/**
 * Texts of the buttons that start or cancel a face capture.
 */
public class FaceRecognitionViewProperties {
    public String buttonStartFaceText;
    public String buttonCancelFaceText;
}
