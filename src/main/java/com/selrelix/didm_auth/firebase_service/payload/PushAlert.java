/*
 * Write-only payload for acknowledging a push alert. Its four string fields are set through
 * setters and have no getters in this class, so the date and status travel as text.
 */
package com.selrelix.didm_auth.firebase_service.payload;

/**
 * Acknowledgement of a push alert (arrived, seen, ...).
 */
public class PushAlert {

    private String appInstanceID;
    private String status;
    private String alertMsgId;
    private String date;

    public void setAppInstanceID(String appInstanceID) {
        this.appInstanceID = appInstanceID;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setAlertMsgId(String alertMsgId) {
        this.alertMsgId = alertMsgId;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
