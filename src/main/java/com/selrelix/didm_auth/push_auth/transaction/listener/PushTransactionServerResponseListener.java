package com.selrelix.didm_auth.push_auth.transaction.listener;

/**
 * Receives the server response code of a push transaction answer.
 */
public interface PushTransactionServerResponseListener {
    void onPushTransactionServerResponse(String response);
}
