/*
 * Declares the host-facing push operations. The host registers the listener for incoming
 * transactions and the listener for server answers, toggles answer alerts and sets extra key/value
 * data for answers. It then confirms, declines or acknowledges each transaction.
 */
package com.selrelix.didm_auth.push_auth;

import com.selrelix.didm_auth.common.transaction.TransactionInfo;
import com.selrelix.didm_auth.push_auth.compatibility.TransactionInfoListener;
import com.selrelix.didm_auth.push_auth.transaction.listener.PushTransactionServerResponseListener;

import java.util.Map;

/**
 * Host-facing push authentication: incoming transactions, their answers and push-alert
 * acknowledgements.
 */
public interface PushAuthenticationAPI {

    void setTransactionInfoListener(TransactionInfoListener transactionInfoListener);

    void setPushTransactionServerResponseListener(PushTransactionServerResponseListener listener);

    void enablePushTransactionServerResponseAlerts(boolean enable);

    /**
     * The map becomes additional information sent with later push answers.
     */
    void setPushAuthenticationResponseAdditionalInfo(Map<String, String> additionalInfo);

    void confirmPushTransactionAction(TransactionInfo transactionInfo);

    void declinePushTransactionAction(TransactionInfo transactionInfo);

    void approvePushAlertAction(TransactionInfo transactionInfo);
}
