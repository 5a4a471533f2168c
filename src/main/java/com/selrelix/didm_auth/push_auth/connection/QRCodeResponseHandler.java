/*
 * Contract for handling the server's HTTP response to a QR code transaction and reporting its code
 * to the given listener.
 */
package com.selrelix.didm_auth.push_auth.connection;

import com.selrelix.selrelix_sdk.network.connection.HttpResponse;
import com.selrelix.didm_auth.qr.listener.QRCodeTransactionServerResponseListener;

public interface QRCodeResponseHandler {

    void handleResponse(HttpResponse httpResponse, QRCodeTransactionServerResponseListener qRCodeTransactionServerResponseListener);
}
