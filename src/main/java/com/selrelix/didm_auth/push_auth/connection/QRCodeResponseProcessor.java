/*
 * Turns the server's reply to a QR code transaction into a response code, an optional alert and a
 * listener callback. handleResponse stores the listener and treats a missing reply, or an HTTP
 * code above MAX_SERVER_ERROR_CODE, as SERVICE_ERROR. Otherwise it parses the body into a
 * BusinessResponse and reads its code. SERVICE_ERROR reaches the listener without an alert on both
 * paths. Other codes go through processResponse, which looks up persisted alert text and shows it
 * only when show_qr_transaction_response_alerts is set.
 */
package com.selrelix.didm_auth.push_auth.connection;

import com.selrelix.selrelix_sdk.data.local.persistence.api.Persistence;
import com.selrelix.selrelix_sdk.network.connection.HttpResponse;
import com.selrelix.didm_auth.common.transaction.TransactionResponse;
import com.selrelix.didm_auth.firebase_service.payload.BusinessResponse;
import com.selrelix.didm_auth.qr.listener.QRCodeTransactionServerResponseListener;
import com.selrelix.didm_auth.utils.AlertPresenter;

public class QRCodeResponseProcessor implements QRCodeResponseHandler {

    private final HttpConnectionApi connection;
    private final Persistence persistence;
    private final AlertPresenter alertPresenter;
    /**
     * Replaced on each handleResponse call; notifyListener skips the call when it is null.
     */
    private QRCodeTransactionServerResponseListener responseListener;
    private static int HTTP_OK_CODE = 200;
    /**
     * Compared with a strict greater-than, so 501 counts as a service error while 500 is still
     * parsed.
     */
    private static int MAX_SERVER_ERROR_CODE = 500;

    public QRCodeResponseProcessor(HttpConnectionApi connection,
                                   Persistence persistence,
                                   AlertPresenter alertPresenter) {
        this.connection = connection;
        this.persistence = persistence;
        this.alertPresenter = alertPresenter;
    }

    private void showAlert(String message) {
        if (message != null) {
            // The flag is read for every alert, so a change in persistence takes effect on the
            // next response.
            boolean flag = this.persistence.get("show_qr_transaction_response_alerts", false);

            if (flag) {
                alertPresenter.show(message);
            }

        }
    }

    private void notifyListener(String responseCode) {
        if (responseListener != null) {
            responseListener.onQRCodeTransactionResponse(responseCode);
        }
    }

    private void processResponse(String responseCode) {
        String alertMessage = lookupMessage(responseCode);
        showAlert(alertMessage);
        notifyListener(responseCode);
    }

    private String lookupMessage(String responseCode) {
        // Unknown codes leave this null and produce no alert, but processResponse still notifies
        // the listener.
        String message = null;

        if (responseCode.equals(TransactionResponse.PARAMETER_MISSING.getValue())) {
            message = persistence.get("QR_SERVER_RESPONSE_CODE_98", "<QRCodeTransactionViewProperties.SERVER_RESPONSE_CODE_98>");
        } else if (responseCode.equals(TransactionResponse.SERVICE_ERROR.getValue())) {
            message = persistence.get("QR_SERVER_RESPONSE_CODE_99", "<QRCodeTransactionViewProperties.SERVER_RESPONSE_CODE_99>");
        } else if (responseCode.equals(TransactionResponse.EXPIRED_TRANSACTION.getValue())) {
            message = persistence.get("QR_SERVER_RESPONSE_CODE_1012", "<QRCodeTransactionViewProperties.SERVER_RESPONSE_CODE_1012>");
        } else if (responseCode.equals(TransactionResponse.TRANSACTION_NOT_AVAILABLE.getValue())) {
            message = persistence.get("QR_SERVER_RESPONSE_CODE_1002", "<QRCodeTransactionViewProperties.SERVER_RESPONSE_CODE_1002>");
        } else if (responseCode.equals(TransactionResponse.AUTH_FACTOR_NOT_ENABLED.getValue())) {
            message = persistence.get("QR_SERVER_RESPONSE_CODE_1001", "<PushTransactionViewProperties.SERVER_RESPONSE_CODE_1001>");
        } else if (responseCode.equals(TransactionResponse.CLIENT_BLOCKED_BY_ADMIN.getValue())) {
            message = persistence.get("QR_SERVER_RESPONSE_CODE_1021", "<QRCodeTransactionViewProperties.SERVER_RESPONSE_CODE_1021>");
        } else if (responseCode.equals(TransactionResponse.CLIENT_BLOCKED_BY_SYS.getValue())) {
            message = persistence.get("QR_SERVER_RESPONSE_CODE_1022", "<QRCodeTransactionViewProperties.SERVER_RESPONSE_CODE_1022>");
        } else if (responseCode.equals(TransactionResponse.SUCCESS_TRANSACTION.getValue())) {
            message = persistence.get("QR_SERVER_RESPONSE_CODE_1020", "<QRCodeTransactionViewProperties.SERVER_RESPONSE_CODE_1020>");
        }

        return message;
    }

    @Override
    public void handleResponse(HttpResponse httpResponse, QRCodeTransactionServerResponseListener responseListener) {
        this.responseListener = responseListener;

        String responseCode;

        // The null checks come before getHttpCode, so a null response never reaches that call.
        if (httpResponse == null || httpResponse.getData() == null || httpResponse.getHttpCode() > MAX_SERVER_ERROR_CODE) {

            // Used only for the listener call; no alert is looked up on this path.
            responseCode = TransactionResponse.SERVICE_ERROR.getValue();

            notifyListener(responseCode);

        } else {
            BusinessResponse businessResponse = this.connection.getDataHttpRespose(httpResponse, BusinessResponse.class);
            responseCode = businessResponse.getResponse().getResponseCodeType();

            // A service error parsed from the body is also sent without an alert, matching the
            // missing-reply branch.
            if (responseCode.equals(TransactionResponse.SERVICE_ERROR.getValue())) {

                notifyListener(TransactionResponse.SERVICE_ERROR.getValue());

            } else {

                // Every other code, including success and unknown codes, may show an alert and
                // then reaches the listener.
                processResponse(responseCode);

            }
        }
    }
}
