/*
 * Declares the push-authentication operations: converting transaction info to and from JSON,
 * reporting an alert status to a server, and answering a transaction with a signed request whose
 * reply is handled for a listener.
 */
package app.push;

import com.selrelix.didm_auth.common.transaction.TransactionInfo;
import com.selrelix.didm_auth.push_auth.transaction.listener.PushTransactionServerResponseListener;

import app.alert.AlertStatus;

import org.json.JSONObject;

public interface DidPushClient {
    JSONObject didTransactionInfoToJSONObject(TransactionInfo transactionInfo);
    void sendAlert(String alertMsgId, AlertStatus status, String linkTransactionTemporale,
                   String name, long timestamp);
    void sendTransaction(String transaccionId, boolean authorized, String urlToResponse,
                         boolean status, String titleDep, String name, long timestamp,
                         PushTransactionServerResponseListener listener);
    TransactionInfo jsonObjectToDIDtransactionInfo(JSONObject jsonObject);
}
