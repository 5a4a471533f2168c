/*
 * Turns the server's reply to a push transaction into a response code, an optional alert and a
 * listener callback. handleResponse stores the listener and the isPush flag in fields, then sends
 * a missing or empty reply to processNullResponse and anything else through getDataHttpRespose to
 * processBusinessResponse. Both paths read the stored fields when notifying. Whether an alert is
 * shown depends on the persisted showTransactionResponseAlerts flag, not on isPush.
 */
package com.selrelix.didm_auth.push_auth.connection;

import android.text.TextUtils;

import com.selrelix.selrelix_sdk.data.local.persistence.api.Persistence;
import com.selrelix.selrelix_sdk.data.utils.LogMessagePriority;
import com.selrelix.selrelix_sdk.data.utils.LogUtils;
import com.selrelix.selrelix_sdk.network.connection.HttpResponse;
import com.selrelix.didm_auth.common.transaction.TransactionResponse;
import com.selrelix.didm_auth.firebase_service.payload.BusinessResponse;
import com.selrelix.didm_auth.push_auth.transaction.listener.PushTransactionServerResponseListener;
import com.selrelix.didm_auth.utils.AlertPresenter;
import com.selrelix.didm_auth.utils.ResponseDataUtils;

public class PushTransactionResponseProcessor implements PushResponseHandler {

    private final HttpConnectionApi connection;
    private final Persistence persistence;
    private final AlertPresenter alertPresenter;
    /**
     * Copied from isPush on each handleResponse; while false the listener is never called, though
     * alerts may still show.
     */
    private boolean alertsEnabled;
    /**
     * Replaced on every handleResponse call, so callbacks go to the listener passed with the
     * latest response.
     */
    private PushTransactionServerResponseListener pushListener;

    public PushTransactionResponseProcessor(HttpConnectionApi connection,
                                            Persistence persistence,
                                            AlertPresenter alertPresenter) {
        this.connection = connection;
        this.persistence = persistence;
        this.alertPresenter = alertPresenter;
    }

    private void notifyListener(String responseCode) {
        // Needs both a listener and a push flow; otherwise the code is dropped without notice.
        if (pushListener != null && alertsEnabled) {
            pushListener.onPushTransactionServerResponse(responseCode);
        }
    }

    private String lookupMessage(String responseCode) {
        // Stays null for any code outside the eight listed, so no alert is shown while the
        // listener is still told.
        String message = null;

        // A null code throws here, which processBusinessResponse catches and reports as
        // SERVICE_ERROR. Each code has its own persisted key, and the second argument is the
        // default passed to persistence.get.
        if (responseCode.equals(TransactionResponse.PARAMETER_MISSING.getValue())) {
            message = persistence.get("PUSH_TRANSACTION_SERVER_RESPONSE_CODE_98", "<PushTransactionViewProperties.SERVER_RESPONSE_CODE_98>");
        } else if (responseCode.equals(TransactionResponse.SERVICE_ERROR.getValue())) {
            message = persistence.get("PUSH_TRANSACTION_SERVER_RESPONSE_CODE_99", "<PushTransactionViewProperties.SERVER_RESPONSE_CODE_99>");
        } else if (responseCode.equals(TransactionResponse.EXPIRED_TRANSACTION.getValue())) {
            message = persistence.get("PUSH_TRANSACTION_SERVER_RESPONSE_CODE_1012", "<PushTransactionViewProperties.SERVER_RESPONSE_CODE_1012>");
        } else if (responseCode.equals(TransactionResponse.TRANSACTION_NOT_AVAILABLE.getValue())) {
            message = persistence.get("PUSH_TRANSACTION_SERVER_RESPONSE_CODE_1002", "<PushTransactionViewProperties.SERVER_RESPONSE_CODE_1002>");
        } else if (responseCode.equals(TransactionResponse.AUTH_FACTOR_NOT_ENABLED.getValue())) {
            message = persistence.get("PUSH_TRANSACTION_SERVER_RESPONSE_CODE_1001", "<PushTransactionViewProperties.SERVER_RESPONSE_CODE_1001>");
        } else if (responseCode.equals(TransactionResponse.CLIENT_BLOCKED_BY_ADMIN.getValue())) {
            message = persistence.get("PUSH_TRANSACTION_SERVER_RESPONSE_CODE_1021", "<PushTransactionViewProperties.SERVER_RESPONSE_CODE_1021>");
        } else if (responseCode.equals(TransactionResponse.CLIENT_BLOCKED_BY_SYS.getValue())) {
            message = persistence.get("PUSH_TRANSACTION_SERVER_RESPONSE_CODE_1022", "<PushTransactionViewProperties.SERVER_RESPONSE_CODE_1022>");
        } else if (responseCode.equals(TransactionResponse.SUCCESS_TRANSACTION.getValue())) {
            message = persistence.get("PUSH_TRANSACTION_SERVER_RESPONSE_CODE_1020", "<PushTransactionViewProperties.SERVER_RESPONSE_CODE_1020>");
        }

        return message;
    }

    private void processNullResponse() {
        LogUtils.logWarningWithPriority(getClass().getSimpleName(), "processNullResponse", "null or empty serverResponse",
                LogMessagePriority.NOT_IMPORTANT_NOT_URGENT);
        // A missing reply counts as a service error: the code-99 text becomes the alert and
        // SERVICE_ERROR goes to the listener.
        String alertMessage = persistence.get("PUSH_TRANSACTION_SERVER_RESPONSE_CODE_99", "<PushTransactionViewProperties.SERVER_RESPONSE_CODE_99>");
        boolean showAlerts = persistence.get("showTransactionResponseAlerts", false);
        showAlertIfEnabled(alertMessage, showAlerts);
        notifyListener(TransactionResponse.SERVICE_ERROR.getValue());
    }

    private void processBusinessResponse(BusinessResponse businessResponse) {
        try {
            // A null BusinessResponse from a failed parse, a null inner response or a null code
            // throws in this block and ends in the catch.
            String responseCode = businessResponse.getResponse().getResponseCodeType();
            String alertMessage = lookupMessage(responseCode);
            boolean showAlerts = persistence.get("showTransactionResponseAlerts", false);
            showAlertIfEnabled(alertMessage, showAlerts);
            notifyListener(responseCode);

        } catch (Exception e) {
            // Falls back to SERVICE_ERROR, without an alert, whenever reading or mapping the reply
            // fails.
            notifyListener(TransactionResponse.SERVICE_ERROR.getValue());
            LogUtils.logWarningWithPriority(getClass().getSimpleName(), "validateServerResponse", e.getMessage(),
                    LogMessagePriority.NOT_IMPORTANT_NOT_URGENT);
        }
    }

    private void showAlertIfEnabled(String message, boolean enabled) {
        // Needs both a message and the persisted flag; isPush plays no part here.
        if (message != null && enabled) {
            alertPresenter.show(message);
        }
    }

    @Override
    public void handleResponse(HttpResponse httpResponse, PushTransactionServerResponseListener listener, boolean isPush) {

        // Stored before processing because the helper methods read these fields instead of taking
        // parameters.
        this.pushListener = listener;
        this.alertsEnabled = isPush;

        // Three cases count as no reply: a null response, null data, or data whose extracted
        // content is null or empty per TextUtils.isEmpty.
        if (httpResponse == null || httpResponse.getData() == null || TextUtils.isEmpty(ResponseDataUtils.extractData(httpResponse.getData()))) {

            processNullResponse();

        } else {

            BusinessResponse businessResponse = connection.getDataHttpRespose(httpResponse, BusinessResponse.class);

            processBusinessResponse(businessResponse);
        }
    }
}
