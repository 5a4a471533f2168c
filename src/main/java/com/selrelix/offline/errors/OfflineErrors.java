package com.selrelix.offline.errors;

/**
 * Failures of the offline token, each reported to OfflineAuthListener.onError with its code and
 * message.
 */
public enum OfflineErrors {
    ERROR_INVALID_PARAMETERS(1, "Invalid parameters"),
    ERROR_INVALID_QR_CODE(2, "Invalid QR code"),
    ERROR_ENCRYPTION_ERROR(3, "Encryption error"),
    ERROR_UNKNOWN_ERROR(4, "Unknown error");

    private final int code;
    private final String message;

    OfflineErrors(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
