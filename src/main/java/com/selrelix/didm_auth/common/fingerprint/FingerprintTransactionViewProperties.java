/*
 * Holds public mutable fields with getters and no setters or defaults; unassigned texts are null.
 */
package com.selrelix.didm_auth.common.fingerprint;

/**
 * Texts of the fingerprint transaction view and the flags that require the fingerprint for push
 * and QR answers (null leaves a flag unset).
 */
public class FingerprintTransactionViewProperties {
    public String title;
    public String message;
    public String cancel;
    /**
     * The touch-state texts are messages for the sensor's answers, shown on the state line.
     */
    public String defaultTouchStateMessage;
    public String lockoutTouchState;
    public String notDetectedTouchState;
    public String notRecognizedTouchState;
    public String successTouchState;
    public String optionalPasscode;
    public String transactionNotAuthorizedByFingerprint;
    /**
     * The flags are boxed Booleans, so a caller must check for null before unboxing, or a
     * NullPointerException follows.
     */
    public Boolean allowSecondPassword;
    public Boolean activePushTransaction;
    public Boolean activeQrCodeTransaction;
    /**
     * Like the other flags, null here means not set rather than false.
     */
    public Boolean forceFingerprintRegistration;

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getCancel() {
        return cancel;
    }

    public String getDefaultTouchStateMessage() {
        return defaultTouchStateMessage;
    }

    public String getLockoutTouchState() {
        return lockoutTouchState;
    }

    public String getNotDetectedTouchState() {
        return notDetectedTouchState;
    }

    public String getNotRecognizedTouchState() {
        return notRecognizedTouchState;
    }

    public String getSuccessTouchState() {
        return successTouchState;
    }

    public String getOptionalPasscode() {
        return optionalPasscode;
    }

    public String getTransactionNotAuthorizedByFingerprint() {
        return transactionNotAuthorizedByFingerprint;
    }

    public Boolean getAllowSecondPassword() {
        return allowSecondPassword;
    }

    public Boolean getActivePushTransaction() {
        return activePushTransaction;
    }

    public Boolean getActiveQrCodeTransaction() {
        return activeQrCodeTransaction;
    }

    public Boolean getForceFingerprintRegistration() {
        return forceFingerprintRegistration;
    }
}
