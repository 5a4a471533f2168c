/*
 * Sends an HTTP POST with a string body and optional headers through the SDK's
 * HttpConnectionBuilder and GenericConnection. An HttpResponse is returned even when sending
 * fails, because each failure is turned into an error response whose code is parsed from a
 * RegistrationServerResponse value. createErrorResponse and logWarning are protected so that
 * subclasses such as MultipartHttpClient reuse the same error mapping and logging.
 */
package com.selrelix.didm_auth.common.connection;

import com.selrelix.selrelix_sdk.data.utils.LogMessagePriority;
import com.selrelix.selrelix_sdk.data.utils.LogUtils;
import com.selrelix.selrelix_sdk.network.connection.GenericConnection;
import com.selrelix.selrelix_sdk.network.connection.HttpConnectionBuilder;
import com.selrelix.selrelix_sdk.network.connection.HttpResponse;
import com.selrelix.didm_auth.common.registration.model.RegistrationServerResponse;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;

public class BaseHttpClient implements HttpPostClient {

    /**
     * The response carries only a code and a message, with no data.
     */
    protected HttpResponse createErrorResponse(int errorCode, String errorMessage) {
        HttpResponse errorResponse = new HttpResponse();
        errorResponse.setHttpCode(errorCode);
        errorResponse.setMessage(errorMessage);
        return errorResponse;
    }

    @Override
    public HttpResponse postRequest(String url, String body, HashMap<String, String> headers) {
        URL connectionUrl = null;
        HttpURLConnection httpConnection = null;
        HttpResponse response;
        try {
            connectionUrl = new URL(url);
            HttpConnectionBuilder builder = new HttpConnectionBuilder(connectionUrl);
            // With null headers, the connection is built without extra headers.
            if (headers != null) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    builder.addHeader(entry.getKey(), entry.getValue());
                }
            }

            GenericConnection callable = new GenericConnection();
            httpConnection = builder.build();

            response = callable.post(httpConnection, body);

        } catch (ExecutionException | InterruptedException e) {
            // The response starts with the SERVICE_ERROR code and is then overwritten with the
            // connection's real HTTP status if that can be read. If reading it throws, the service
            // code stays.
            if (e instanceof ExecutionException) {
                // error getting response.
                response = createErrorResponse(Integer.parseInt(RegistrationServerResponse.SERVICE_ERROR.getValue()), e.getMessage());
                logWarning("ExecutionException registerDevice", e.getMessage());
                // get HTTP Code response.
                if (httpConnection != null) {
                    try {
                        response.setHttpCode(httpConnection.getResponseCode());
                    } catch (Exception responseCode) {
                        logWarning("getResponseCode Exception:", responseCode.getMessage());
                    }
                }
            } else {
                // Operation interrupted
                response = createErrorResponse(Integer.parseInt(RegistrationServerResponse.SERVICE_ERROR.getValue()), e.getMessage());
                logWarning("InterruptedException registerDevice:", e.getMessage());
                // Restores the thread's interrupt flag, which catching InterruptedException
                // clears, so callers can still see the interruption.
                Thread.currentThread().interrupt();
            }
        } catch (Exception e) {
            // Covers every other failure, such as a malformed URL from new URL. These get the
            // SDK_ERROR code and a message that joins the exception message and its cause.
            response = createErrorResponse(Integer.parseInt(RegistrationServerResponse.SDK_ERROR.getValue()), e.getMessage() + " " + e.getCause());
            logWarning("Exception registerDevice", e.getMessage());
        }

        return response;
    }

    protected void logWarning(String tag, String message) {
        // The tag comes from the runtime class, so warnings logged through a subclass carry the
        // subclass's name.
        LogUtils.logWarningWithPriority(this.getClass().getCanonicalName(), tag, message, LogMessagePriority.IMPORTANT_AND_NOT_URGENT);
    }

}
