// Stand-in for the face liveness/capture SDK (com.selrelix.didm_selfid_sdk), which is not
// published: only the members the authentication SDK calls.
package com.selrelix.didm_selfid_sdk.authenticator.model;

public class FaceIDAuthError {

    public enum ErrorType {
        PERMISSION_DENY, FACE_NOT_FOUND, CAMERA_ERROR
    }

    private final ErrorType errorType;

    public FaceIDAuthError(ErrorType errorType) {
        this.errorType = errorType;
    }

    public ErrorType getErrorType() {
        return errorType;
    }
}
