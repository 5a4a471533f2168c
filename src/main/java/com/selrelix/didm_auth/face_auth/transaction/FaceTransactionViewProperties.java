package com.selrelix.didm_auth.face_auth.transaction;

/**
 * Texts of the face authentication start dialog.
 */
public class FaceTransactionViewProperties {
    public String buttonStartFaceText;
    public String buttonCancelFaceText;
}
