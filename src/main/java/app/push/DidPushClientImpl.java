/*
 * Builds request payloads tagged with the device fingerprint, signs and sends them through
 * HttpConnectionApi with a key named from an account name and number, and maps TransactionInfo to
 * and from JSON. sendAlert only logs an empty reply or an SDKException. sendTransaction hands each
 * reply, or null after an SDKException, to a new PushTransactionResponseProcessor together with
 * the listener. All collaborators arrive through the constructor and are never reassigned.
 */
package app.push;

import android.text.TextUtils;

import com.selrelix.selrelix_sdk.data.local.persistence.api.Persistence;
import com.selrelix.selrelix_sdk.data.utils.LogMessagePriority;
import com.selrelix.selrelix_sdk.data.utils.LogUtils;
import com.selrelix.selrelix_sdk.encryptor.devicerecognition.api.DeviceRecognition;
import com.selrelix.selrelix_sdk.encryptor.exceptions.SDKException;
import com.selrelix.selrelix_sdk.network.connection.HttpResponse;
import com.selrelix.didm_auth.common.persistence.repository.AdditionalInfoStore;
import com.selrelix.didm_auth.firebase_service.payload.PushAlert;
import com.selrelix.didm_auth.firebase_service.payload.TransactionRequest;
import com.selrelix.didm_auth.push_auth.connection.HttpConnectionApi;
import com.selrelix.didm_auth.push_auth.connection.PushTransactionResponseProcessor;
import com.selrelix.didm_auth.push_auth.transaction.listener.PushTransactionServerResponseListener;
import com.selrelix.didm_auth.utils.AlertPresenter;
import com.selrelix.didm_auth.utils.AppLogger;
import com.selrelix.didm_auth.utils.ResponseDataExtractor;

import app.alert.AlertStatus;
import app.core.AccountJsonMapper;
import app.core.AccountKeys;
import crypto.facade.CryptoFacade;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class DidPushClientImpl implements DidPushClient {
    private final CryptoFacade sdkConfig;
    private final DeviceRecognition deviceRecognition;
    private final Persistence persistence;
    private final AppLogger logger;
    private final HttpConnectionApi connectionService;
    private final AlertPresenter responseParser;
    /**
     * Supplies the additional info attached to each transaction request.
     */
    private final AdditionalInfoStore additionalInfoSource;

    public DidPushClientImpl(CryptoFacade sdkConfig,
                             DeviceRecognition deviceRecognition,
                             Persistence persistence,
                             AppLogger logger,
                             HttpConnectionApi connectionService,
                             AlertPresenter responseParser,
                             AdditionalInfoStore additionalInfoSource) {
        this.sdkConfig = sdkConfig;
        this.deviceRecognition = deviceRecognition;
        this.persistence = persistence;
        this.logger = logger;
        this.connectionService = connectionService;
        this.responseParser = responseParser;
        this.additionalInfoSource = additionalInfoSource;
    }

    /**
     * The date is the current time in epoch milliseconds written as decimal text, and the status
     * is the enum constant's name, such as "ARRIVED".
     */
    private PushAlert buildPushAlert(String alertMsgId, AlertStatus status) {
        PushAlert alert = new PushAlert();
        alert.setAppInstanceID(deviceRecognition.getUuidDeviceFingerprint());
        alert.setStatus(status.name());
        alert.setAlertMsgId(alertMsgId);
        alert.setDate(String.valueOf(new Date().getTime()));
        return alert;
    }

    /**
     * authorized becomes the text "true" or "false", and the authentication factor is always "1".
     */
    private TransactionRequest buildTransactionRequest(String transaccionId, boolean authorized) {
        TransactionRequest request = new TransactionRequest();
        request.setAppInstanceID(deviceRecognition.getUuidDeviceFingerprint());
        request.setAuthorized(String.valueOf(authorized));
        request.setTransactionId(transaccionId);
        request.setAuthenticationFactor("1");
        request.setAdditionalInfo(additionalInfoSource.getPushAdditionalInfo());
        return request;
    }

    /**
     * Key spellings, including "MESSAGE" and "Timestamp", match those read by
     * jsonObjectToDIDtransactionInfo, so a round trip keeps every field. On a JSONException the
     * error is logged and the partly filled object is still returned, whereas the reverse method
     * returns null.
     */
    @Override
    public JSONObject didTransactionInfoToJSONObject(com.selrelix.didm_auth.common.transaction.TransactionInfo transactionInfo) {
        JSONObject transactionInfoJSONObject = new JSONObject();
        try {
            transactionInfoJSONObject.put("transactionID", transactionInfo.getTransactionID());
            transactionInfoJSONObject.put("subject", transactionInfo.getSubject());
            transactionInfoJSONObject.put("MESSAGE", transactionInfo.getMessage());
            transactionInfoJSONObject.put("urlToResponse", transactionInfo.getUrlToResponse());
            transactionInfoJSONObject.put("Timestamp", transactionInfo.getTimeStamp());
            transactionInfoJSONObject.put("account", AccountJsonMapper.toJson(transactionInfo.getAccount()));
            transactionInfoJSONObject.put("transactionType", transactionInfo.getType().getValue());
            transactionInfoJSONObject.put("pushStatus", transactionInfo.getStatus().getValue());
        } catch (JSONException jsonException) {
            logger.log(this.getClass().getCanonicalName(), "didTransactionInfoToJSONObject", jsonException.getMessage(), LogMessagePriority.IMPORTANT_AND_NOT_URGENT);
        }
        return transactionInfoJSONObject;
    }

    /**
     * Returns nothing to the caller: a missing or empty reply body only logs a warning, and an
     * SDKException from signing or sending is logged and swallowed.
     */
    @Override
    public void sendAlert(String alertMsgId, AlertStatus status, String linkTransactionTemporale,
                          String text, long num) {
        try {
            PushAlert localPushAlert = buildPushAlert(alertMsgId, status);

            // The signing key name comes from the account name and number; sendTransaction builds
            // its key the same way.
            String namedKey = AccountKeys.namedKey(text, num);
            HttpResponse httpResponse = connectionService.sendSignedRequest(linkTransactionTemporale, localPushAlert, namedKey);

            // The raw data is checked for null first, so extractData is only called with a value.
            if ((httpResponse.getData() == null) || TextUtils.isEmpty(ResponseDataExtractor.extractData(httpResponse.getData()))) {
                LogUtils.logWarningWithPriority(this.getClass().getSimpleName(), "validateServerResponse", "null or empty serverResponse", LogMessagePriority.NOT_IMPORTANT_NOT_URGENT);
            }
        } catch (SDKException exception) {
            LogUtils.logWarningWithPriority(this.getClass().getCanonicalName(), "SDKException", exception.getMessage(), LogMessagePriority.IMPORTANT_AND_NOT_URGENT);
        }
    }

    /**
     * Each call builds a fresh PushTransactionResponseProcessor, and faAutorizacion is passed
     * through to it unchanged.
     */
    @Override
    public void sendTransaction(final String transaccionId, boolean authorized, String urlToResponse,
                                boolean faAutorizacion, String text, String name, long num,
                                PushTransactionServerResponseListener pushTransactionServerResponseListener) {
        try {
            TransactionRequest transactionRequest = buildTransactionRequest(transaccionId, authorized);
            String namedKey = AccountKeys.namedKey(name, num);
            HttpResponse httpResponse = connectionService.sendSignedRequest(urlToResponse, transactionRequest, namedKey);

            new PushTransactionResponseProcessor(connectionService, persistence, responseParser).handleResponse(httpResponse, pushTransactionServerResponseListener, faAutorizacion);
        } catch (SDKException exception) {
            LogUtils.logWarningWithPriority(this.getClass().getCanonicalName(), "SDKException", exception.getMessage(), LogMessagePriority.IMPORTANT_AND_NOT_URGENT);
            // An answer that could not be signed or sent gets no reply, which the listener hears
            // as a service error.
            new PushTransactionResponseProcessor(connectionService, persistence, responseParser).handleResponse(null, pushTransactionServerResponseListener, faAutorizacion);
        }
    }

    /**
     * A missing key or wrongly typed value makes JSONObject throw; that is logged and the method
     * returns null, so a null result means the object was incomplete.
     */
    @Override
    public com.selrelix.didm_auth.common.transaction.TransactionInfo jsonObjectToDIDtransactionInfo(JSONObject transactionInfoJSONObject) {
        com.selrelix.didm_auth.common.transaction.TransactionInfo transactionInfo = new com.selrelix.didm_auth.common.transaction.TransactionInfo();
        try {
            transactionInfo.setTransactionID(transactionInfoJSONObject.getString("transactionID"));
            transactionInfo.setSubject(transactionInfoJSONObject.getString("subject"));
            transactionInfo.setMessage(transactionInfoJSONObject.getString("MESSAGE"));
            transactionInfo.setTimeStamp(transactionInfoJSONObject.getLong("Timestamp"));
            transactionInfo.setUrlToResponse(transactionInfoJSONObject.getString("urlToResponse"));
            // Type and status codes are read as ints and turned back into enums through their
            // lookup methods, mirroring the getValue() calls on the way out.
            transactionInfo.setType(com.selrelix.didm_auth.common.transaction.TransactionInfo.TransactionType.getTransactionType(transactionInfoJSONObject.getInt("transactionType")));
            transactionInfo.setAccount(AccountJsonMapper.fromJson(transactionInfoJSONObject.getString("account")));
            transactionInfo.setStatus(com.selrelix.didm_auth.common.transaction.TransactionInfo.TransactionStatus.getDIDStatus(transactionInfoJSONObject.getInt("pushStatus")));

        } catch (JSONException jsonException) {
            logger.log(this.getClass().getCanonicalName(), "jsonObjectToDIDtransactionInfo", jsonException.getMessage(), LogMessagePriority.IMPORTANT_AND_NOT_URGENT);
            return null;
        }
        return transactionInfo;
    }
}
