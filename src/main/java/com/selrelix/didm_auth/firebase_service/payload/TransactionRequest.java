/*
 * Answer payload for one transaction: the app instance, the authorization decision, the
 * transaction id and the factor used, all as strings, plus a list of additional key/value entries.
 */
package com.selrelix.didm_auth.firebase_service.payload;

import java.util.List;

/**
 * Answer to a push, QR or face transaction.
 */
public class TransactionRequest {

    private String appInstanceID;
    /**
     * The authorization is a string rather than a boolean, so the caller chooses its textual form.
     */
    private String authorized;
    private String transactionId;
    private String authenticationFactor;
    private List<AdditionalInfo> additionalInfo;

    public void setAppInstanceID(String appInstanceID) {
        this.appInstanceID = appInstanceID;
    }

    public void setAuthorized(String authorized) {
        this.authorized = authorized;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public void setAuthenticationFactor(String authenticationFactor) {
        this.authenticationFactor = authenticationFactor;
    }

    /**
     * Returns the held list itself, so adding to it changes this request.
     */
    public List<AdditionalInfo> getAdditionalInfo() {
        return additionalInfo;
    }

    public void setAdditionalInfo(List<AdditionalInfo> additionalInfo) {
        this.additionalInfo = additionalInfo;
    }
}
