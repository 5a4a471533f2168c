package com.selrelix.didm_auth.firebase_service.payload;

/**
 * Encrypted face upload: the envelope of the transaction answer travels as the JSON body, the
 * encrypted face image as a separate multipart file (so it is left out of the JSON).
 */
public class FacesBusinessRequest extends BusinessRequest {

    private transient byte[] faceEncrypted;

    public byte[] getFaceEncrypted() {
        return faceEncrypted;
    }

    public void setFaceEncrypted(byte[] faceEncrypted) {
        this.faceEncrypted = faceEncrypted;
    }
}
