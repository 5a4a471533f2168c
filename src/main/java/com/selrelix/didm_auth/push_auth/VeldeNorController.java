/*
 * Extends the incoming-transaction listener, so one object both receives transactions and holds
 * the host's listener to pass them on. The other methods register the answer listener, send
 * confirm, decline and alert answers, and set extra answer data.
 */
package com.selrelix.didm_auth.push_auth;

import com.selrelix.didm_auth.common.transaction.TransactionInfo;
import com.selrelix.didm_auth.push_auth.compatibility.TransactionInfoListener;
import com.selrelix.didm_auth.push_auth.transaction.listener.PushTransactionServerResponseListener;

import java.util.Map;

/**
 * Push transactions: hands incoming ones to the host's listener and sends the answers.
 */
public interface VeldeNorController extends TransactionInfoListener {

    void setTransactionInfoListener(TransactionInfoListener transactionInfoListener);

    void setPushTransactionServerResponseListener(PushTransactionServerResponseListener listener);

    void confirmPushTransactionAction(TransactionInfo transactionInfo);

    void declinePushTransactionAction(TransactionInfo transactionInfo);

    void approvePushAlertAction(TransactionInfo transactionInfo);

    void setPushAdditionalInfo(Map<String, String> additionalInfo);
}
