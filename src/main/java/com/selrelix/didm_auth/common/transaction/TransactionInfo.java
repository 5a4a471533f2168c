/*
 * Plain mutable holder for one transaction shown to the host: the screen and notification texts,
 * the URLs used to answer or to configure face capture, the owning account and three enum states.
 * Type, status and biometric kind start as NONE rather than null. The two lookup methods map
 * unknown numeric codes to NONE, so a code read from the server or from stored JSON always
 * converts.
 */
package com.selrelix.didm_auth.common.transaction;

import com.selrelix.didm_auth.common.account.entities.Account;

import java.util.List;

/**
 * A push, alert, QR or biometric transaction as handed to the host application.
 */
public class TransactionInfo {

    /**
     * Kind of transaction; the value is the type code the inbox and the stored JSON use.
     */
    public enum TransactionType {
        /**
         * The codes are sparse: 2 and 3 belong to no constant, so getTransactionType(2) returns
         * NONE.
         */
        NONE(0), PUSH_AUTHENTICATION(1), PUSH_ALERT(4), BIOMETRICS(20);

        private final int value;

        TransactionType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * A linear scan over the constants. The first equal code wins, and an unmatched code,
         * including a negative one, falls back to NONE instead of throwing or returning null.
         */
        public static TransactionType getTransactionType(int value) {
            for (TransactionType type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return NONE;
        }
    }

    /**
     * Answer state of a transaction; the value is the status code the server uses.
     */
    public enum TransactionStatus {
        /**
         * The codes run from 0 to 4 without gaps; for example, getDIDStatus(2) gives CONFIRMED and
         * getDIDStatus(5) gives NONE.
         */
        NONE(0), PENDING(1), CONFIRMED(2), DECLINED(3), EXPIRED(4);

        private final int value;

        TransactionStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static TransactionStatus getDIDStatus(int value) {
            for (TransactionStatus status : values()) {
                if (status.value == value) {
                    return status;
                }
            }
            return NONE;
        }
    }

    /**
     * Unlike the other two enums, this one carries no numeric code. ConfigFaceAuthCreatorFactory
     * receives it and treats FACE_LIVENESS_AUTHENTICATION specially when it builds an
     * authentication capture.
     */
    public enum BiometricTransactionType {
        NONE, FACE_ENROLLMENT, FACE_AUTHENTICATION, FACE_LIVENESS_AUTHENTICATION
    }

    private String transactionID;
    private String subject;
    private String message;
    private String subjectNotification;
    private String messageNotification;
    private String urlToResponse;
    private String urlToConfigFaceID;
    private String transactionOfflineCode;
    private String channel;
    /**
     * Gesture names for a liveness authentication. ConfigFaceAuthCreatorFactory joins them with
     * commas and drops any the capture SDK does not know; a null list makes it fall back to the
     * stored authentication gestures.
     */
    private List<String> gestures;
    private long timeStamp;
    private Account account;
    /**
     * These defaults keep the three fields non-null unless a setter is explicitly given null.
     */
    private TransactionType type = TransactionType.NONE;
    private TransactionStatus status = TransactionStatus.NONE;
    private BiometricTransactionType biometricTransactionType = BiometricTransactionType.NONE;

    public String getTransactionID() {
        return transactionID;
    }

    public void setTransactionID(String transactionID) {
        this.transactionID = transactionID;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getSubjectNotification() {
        return subjectNotification;
    }

    public void setSubjectNotification(String subjectNotification) {
        this.subjectNotification = subjectNotification;
    }

    public String getMessageNotification() {
        return messageNotification;
    }

    public void setMessageNotification(String messageNotification) {
        this.messageNotification = messageNotification;
    }

    public String getUrlToResponse() {
        return urlToResponse;
    }

    public void setUrlToResponse(String urlToResponse) {
        this.urlToResponse = urlToResponse;
    }

    public String getUrlToConfigFaceID() {
        return urlToConfigFaceID;
    }

    public void setUrlToConfigFaceID(String urlToConfigFaceID) {
        this.urlToConfigFaceID = urlToConfigFaceID;
    }

    public String getTransactionOfflineCode() {
        return transactionOfflineCode;
    }

    public void setTransactionOfflineCode(String transactionOfflineCode) {
        this.transactionOfflineCode = transactionOfflineCode;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public List<String> getGestures() {
        return gestures;
    }

    /**
     * The setter stores the caller's list itself, so later changes to that list show through
     * getGestures.
     */
    public void setGestures(List<String> gestures) {
        this.gestures = gestures;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public Account getAccount() {
        return account;
    }

    public void setAccount(Account account) {
        this.account = account;
    }

    public TransactionType getType() {
        return type;
    }

    public void setType(TransactionType type) {
        this.type = type;
    }

    public TransactionStatus getStatus() {
        return status;
    }

    public void setStatus(TransactionStatus status) {
        this.status = status;
    }

    public BiometricTransactionType getBiometricTransactionType() {
        return biometricTransactionType;
    }

    public void setBiometricTransactionType(BiometricTransactionType biometricTransactionType) {
        this.biometricTransactionType = biometricTransactionType;
    }
}
