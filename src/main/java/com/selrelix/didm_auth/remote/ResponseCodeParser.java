/*
 * Turns a business-response JSON payload into an integer response code. If the payload cannot be
 * parsed, it logs the failure and returns the service-error code instead.
 */
package com.selrelix.didm_auth.remote;

import com.selrelix.selrelix_sdk.data.utils.LogMessagePriority;
import com.selrelix.didm_auth.common.transaction.TransactionResponse;
import com.selrelix.didm_auth.firebase_service.payload.BusinessResponse;
import com.selrelix.didm_auth.utils.AppLogger;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class ResponseCodeParser implements ResponseParser {

    private final AppLogger logger;
    private final Gson gson;

    public ResponseCodeParser(AppLogger logger, Gson gson) {
        this.logger = logger;
        this.gson = gson;
    }

    @Override
    public int parseResponseCode(String payload) {
        try {
            BusinessResponse response = gson.fromJson(payload, BusinessResponse.class);
            // For example, a responseCodeType of "0" gives 0; a null response object throws
            // NullPointerException, and a null or non-numeric code string throws
            // NumberFormatException, both handled below.
            return Integer.parseInt(response.getResponse().getResponseCodeType());
        } catch (NullPointerException | NumberFormatException | JsonSyntaxException e) {
            logger.log(
                    ResponseParser.class.getSimpleName(),
                    "parseResponseCodeOr99",
                    "Json parsing error",
                    LogMessagePriority.IMPORTANT_AND_NOT_URGENT);
            // Only the three caught exception types fall back to this value; any other exception
            // propagates to the caller.
            return Integer.valueOf(TransactionResponse.SERVICE_ERROR.getValue());
        }
    }
}
