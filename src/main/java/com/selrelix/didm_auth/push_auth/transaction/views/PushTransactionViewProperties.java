package com.selrelix.didm_auth.push_auth.transaction.views;

import android.content.Context;

import com.selrelix.selrelix_sdk.data.local.persistence.api.Persistence;
import com.selrelix.didm_auth.common.transaction.TransactionResponse;

/**
 * Texts shown for the server's answer to a push transaction, stored under the keys that
 * PushTransactionResponseProcessor reads.
 */
public class PushTransactionViewProperties {

    private final Context context;
    private final Persistence persistence;

    public PushTransactionViewProperties(Context context, Persistence persistence) {
        this.context = context;
        this.persistence = persistence;
    }

    public void setServerResponseMessage(TransactionResponse response, String message) {
        persistence.put("PUSH_TRANSACTION_SERVER_RESPONSE_CODE_" + response.getValue(), message);
    }
}
