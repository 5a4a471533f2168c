/*
 * Fetches one page of inbox transactions for an account and transaction type and hands the outcome
 * to a TransactionInfoListener. getAllTransactionsByType builds the query URL from a persisted
 * per-type base URL and sends it through InboxService. It then decodes the returned envelope's M
 * field as JSON into a PayloadResponse and maps each usable registry into a TransactionInfo.
 * buildInboxUrl also sets the requestTypeCode field that the send step reads, so it must run first
 * on each request. Failures detected here are reported through onResponseFail, with code 99 for
 * missing configuration, invalid responses and SDKException.
 */
package com.selrelix.didm_auth.inbox;

import com.selrelix.selrelix_sdk.data.local.persistence.api.Persistence;
import com.selrelix.selrelix_sdk.data.utils.GsonUtil;
import com.selrelix.selrelix_sdk.data.utils.LogMessagePriority;
import com.selrelix.selrelix_sdk.data.utils.LogUtils;
import com.selrelix.selrelix_sdk.encryptor.exceptions.SDKException;
import com.selrelix.selrelix_sdk.network.connection.HttpResponse;
import com.selrelix.didm_auth.common.account.entities.Account;
import com.selrelix.didm_auth.common.transaction.TransactionInfo;
import com.selrelix.didm_auth.firebase_service.payload.BusinessMessage;
import com.selrelix.didm_auth.firebase_service.payload.BusinessRequest;
import com.selrelix.didm_auth.inbox.listener.TransactionInfoListener;
import com.selrelix.didm_auth.inbox.payload.PayloadResponse;
import com.selrelix.didm_auth.inbox.payload.PushRegistry;
import com.selrelix.didm_auth.push_auth.StatusTransaction;

import java.util.ArrayList;
import java.util.Calendar;

import inbox.messaging.InboxService;

public class InboxTransactionFetcher implements InboxAPI {


    /**
     * Request type codes passed to sendAccountRequest; buildInboxUrl picks one of these three from
     * the transaction type.
     */
    private static final String PUSH_AUTH_TYPE_CODE = "1";
    private static final String BIOMETRIC_TYPE_CODE = "20";
    private static final String PUSH_ALERT_TYPE_CODE = "4";
    /**
     * Response codes compared against the payload's response code type; FAILURE_RESPONSE_CODE is
     * also the code this class reports for its own failures.
     */
    private static final String SUCCESS_RESPONSE_CODE = "1020";
    private static final String NO_RECORDS_RESPONSE_CODE = "1011";
    private static final String FAILURE_RESPONSE_CODE = "99";

    private final Persistence persistence;
    private final InboxService inboxHttpClient;
    /**
     * Written by buildInboxUrl only when a supported type has a stored base URL, and read by
     * getAllTransactionsByType right afterwards; a failed build leaves the previous value in
     * place.
     */
    private String requestTypeCode;

    public InboxTransactionFetcher(final Persistence persistence, final InboxService inboxHttpClient ) {
        this.persistence = persistence;
        this.inboxHttpClient = inboxHttpClient;
    }

    /**
     * Returns the start of the query window by moving the account's registration instant back two
     * calendar days with Calendar. For a registration time T this gives T minus 172800000 ms,
     * except across a daylight-saving change. The registration date must be non-null because it is
     * unboxed to a long.
     */
    private long getRangeStartMillis(final Account account) {

        Long registrationDate = account.getRegistrationDate();
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(registrationDate);
        cal.add(Calendar.DATE, -2);
        return cal.getTimeInMillis();
    }

    private BusinessMessage parseBusinessMessage(PushRegistry pushRegistry ) {
        return inboxHttpClient.parseRegistryResponse(pushRegistry, BusinessMessage.class);
    }

    /**
     * Builds the full query URL for one page, or returns an empty string after already calling
     * onResponseFail with 99. The window runs from getRangeStartMillis to the current time, and
     * the page size is fixed at 10 records.
     */
    private String buildInboxUrl(Account account,
                                 TransactionInfo.TransactionType transactionType,
                                 int page,
                                 TransactionInfoListener transactionListener,
                                 final StatusTransaction status) {

        // For page 2 this yields
        // ?pageNumber=2&pageSize=10&registrationDateInitRange=<start>&registrationDateEndRange=<now>,
        // which is later appended directly to the stored base URL.
        String params = "?pageNumber="+page
                +"&pageSize="+10
                +"&registrationDateInitRange="+getRangeStartMillis(account)
                +"&registrationDateEndRange="+System.currentTimeMillis();

        // A null status or ALL adds no status filter; any other status appends its code.
        if (status != null) {
            if (!status.equals(StatusTransaction.ALL)) {
                params = params + "&status=" + status.getCode();
            }
        }

        // Each supported type reads its own persisted base URL, and the empty default is treated
        // as not configured.
        String url = "";
        switch(transactionType) {
            case PUSH_AUTHENTICATION:
                url = persistence.get("push_inbox_url_auth","");
                if (url.isEmpty()) {
                    transactionListener.onResponseFail(FAILURE_RESPONSE_CODE);
                    return url;
                }
                requestTypeCode = PUSH_AUTH_TYPE_CODE;
                break;

            case BIOMETRICS:
                url = persistence.get("push_inbox_url_bio","");
                if (url.isEmpty()) {
                    transactionListener.onResponseFail(FAILURE_RESPONSE_CODE);
                    return url;
                }
                requestTypeCode = BIOMETRIC_TYPE_CODE;
                break;

            case PUSH_ALERT:
                url = persistence.get("push_inbox_url_alert","");
                if (url.isEmpty()) {
                    transactionListener.onResponseFail(FAILURE_RESPONSE_CODE);
                    return url;
                }
                requestTypeCode = PUSH_ALERT_TYPE_CODE;
                break;
            // Any other type reports FAILURE_RESPONSE_CODE and yields an empty URL.
            default:
                transactionListener.onResponseFail(FAILURE_RESPONSE_CODE);
                return "";
        }
        url =  url + params;
        return url;
    }

    /**
     * Maps each registry to a TransactionInfo, skipping any whose M or K is null before parsing,
     * so the list can be shorter than the page. Subject, body, id, reply URL, gestures and channel
     * come from the parsed BusinessMessage, while the timestamp and status come from the registry
     * itself.
     */
    private ArrayList<TransactionInfo> toTransactionInfos(PayloadResponse response,
                                                          Account account,
                                                          TransactionInfo.TransactionType transactionType) {

        ArrayList<TransactionInfo> transactionResults = new ArrayList<TransactionInfo>();
        for ( PushRegistry pushRegistry :  response.getRegistries()) {

            if (pushRegistry.getM() == null || pushRegistry.getK() == null) {
                continue;
            }

            BusinessMessage mensage = parseBusinessMessage(pushRegistry);

            TransactionInfo transactionInfo = new TransactionInfo();
            transactionInfo.setSubject(mensage.getPayLoad().getMessage().getTitle());
            transactionInfo.setMessage(mensage.getPayLoad().getMessage().getBody());
            transactionInfo.setTransactionID(mensage.getMetadata().getId());
            transactionInfo.setUrlToResponse(mensage.getMetadata().getRespondTo());
            transactionInfo.setTimeStamp(pushRegistry.getRegistrationDate());
            transactionInfo.setAccount(account);
            transactionInfo.setType(transactionType);
            transactionInfo.setGestures(mensage.getMetadata().getGestures());
            transactionInfo.setChannel(mensage.getMetadata().getChannel());

            // For biometric transactions the classifier selects face or face-liveness, and any
            // other classifier leaves the biometric type unset here. Every other transaction type
            // gets NONE.
            if (transactionType == TransactionInfo.TransactionType.BIOMETRICS) {
                if (mensage.getMetadata().getClassifier().equals("FACE_AUTHENTICATION_REQUEST")) {
                    transactionInfo.setBiometricTransactionType(TransactionInfo.BiometricTransactionType.FACE_AUTHENTICATION);
                }
                if (mensage.getMetadata().getClassifier().equals("FACE_LIVENESS_AUTHENTICATION_REQUEST")) {
                    transactionInfo.setBiometricTransactionType(TransactionInfo.BiometricTransactionType.FACE_LIVENESS_AUTHENTICATION);
                }
            } else {
                transactionInfo.setBiometricTransactionType(TransactionInfo.BiometricTransactionType.NONE);
            }

            transactionInfo.setStatus(TransactionInfo.TransactionStatus.getDIDStatus(pushRegistry.getStatus()));

            transactionResults.add(transactionInfo);
        }
        return transactionResults;
    }


    /**
     * Dispatches the decoded payload to the listener. On success it passes the mapped list with
     * the server's total pages and records, taken from pagination rather than from the list size.
     */
    private void handleTransactionsResponse(PayloadResponse payload,
                                            TransactionInfoListener transactionListener,
                                            int pageNumber,
                                            Account account,
                                            TransactionInfo.TransactionType transactiontype) {

        ArrayList<TransactionInfo> transactionRes = new ArrayList<>();
        // Response codes other than success and no-records are reported as a failure with that code.
        if (payload.getResponse().getResponseCodeType().equals(SUCCESS_RESPONSE_CODE)) {
            int totalPages = payload.getPagination().getTotalPages();
            int totalSize = payload.getPagination().getTotalRecords();
            transactionRes = toTransactionInfos(payload, account, transactiontype);
            transactionListener.onResponseSuccessful(transactionRes, totalPages, totalSize);
        } else if (payload.getResponse().getResponseCodeType().equals(NO_RECORDS_RESPONSE_CODE)) {
            // No records on page 1 is an empty successful result with zero totals. On a later page
            // it goes to onResponseFail with 1011, so a caller paging past the end gets a failure
            // rather than an empty list.
            if (pageNumber==1) {
                transactionListener.onResponseSuccessful(transactionRes, 0, 0);
            }else {
                transactionListener.onResponseFail(NO_RECORDS_RESPONSE_CODE);
            }
        } else {
            transactionListener.onResponseFail(payload.getResponse().getResponseCodeType());
        }
    }

    @Override
    public void getAllTransactionsByType(Account account,
                                         TransactionInfo.TransactionType transactionType,
                                         int page ,
                                         TransactionInfoListener transactionListener,
                                         final StatusTransaction status) {
        try {
            String url = buildInboxUrl(account, transactionType, page,transactionListener, status);
            // An empty URL means buildInboxUrl has already notified the listener, so returning
            // here avoids a second callback.
            if (url.isEmpty()) {
                return;
            }
            // requestTypeCode is the value buildInboxUrl has just set for this transaction type.
            HttpResponse postAccountResponse = inboxHttpClient.sendAccountRequest(url, requestTypeCode, account);
            if (inboxHttpClient.isValidResponse(postAccountResponse)) {
                BusinessRequest payloadResponse = inboxHttpClient.getDataHttpRespose(postAccountResponse, BusinessRequest.class);
                // The envelope's M field holds the JSON text of the PayloadResponse.
                PayloadResponse payload = GsonUtil.fromJson(payloadResponse.getM(), PayloadResponse.class);
                handleTransactionsResponse(payload, transactionListener, page, account, transactionType);
            } else {
                transactionListener.onResponseFail(FAILURE_RESPONSE_CODE);
            }
        } catch (SDKException e) {
            // An SDKException from any step is logged with the highest priority and reported as
            // code 99; other exceptions are not caught here.
            LogUtils.logWarningWithPriority(this.getClass().getCanonicalName(), "SDKException", e.getMessage(), LogMessagePriority.IMPORTANT_AND_URGENT);
            transactionListener.onResponseFail(FAILURE_RESPONSE_CODE);
        }
    }

}
