/*
 * Contract for handling the server's HTTP response to a push transaction and reporting it to the
 * given listener, with an extra isPush flag.
 */
package com.selrelix.didm_auth.push_auth.connection;

import com.selrelix.selrelix_sdk.network.connection.HttpResponse;
import com.selrelix.didm_auth.push_auth.transaction.listener.PushTransactionServerResponseListener;

public interface PushResponseHandler {

    void handleResponse(HttpResponse httpResponse,
                        PushTransactionServerResponseListener pushTransactionServerResponseListener,
                        boolean isPush);
}
