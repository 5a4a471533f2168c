/*
 * Lists the alert statuses; DidPushClientImpl sends the chosen constant's name as the status text.
 */
package app.alert;

public enum AlertStatus {
    SEND,
    NOT_SEND,
    ARRIVED,
    SEEN,
    APPROVED
}
