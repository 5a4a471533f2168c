/*
 * Sends face requests through FaceHttpClient2 after attaching the multipart and versioned headers.
 * Response bodies are decoded by ResponseDecoder and then parsed as JSON into the requested class.
 * isValidateResponse builds on getDataHttpRespose: it parses the body and checks that the fields
 * which mark a usable reply are present. Failures are logged and turned into null or false rather
 * than thrown, except for the SDKException that posting may raise.
 */
package com.selrelix.didm_auth.face_auth.connection;

import com.selrelix.selrelix_sdk.data.utils.GsonUtil;
import com.selrelix.selrelix_sdk.data.utils.LogMessagePriority;
import com.selrelix.selrelix_sdk.data.utils.LogUtils;
import com.selrelix.selrelix_sdk.encryptor.exceptions.SDKException;
import com.selrelix.selrelix_sdk.network.connection.HttpResponse;
import com.selrelix.didm_auth.common.connection.FaceHttpClient2;
import com.selrelix.didm_auth.face_auth.model.FaceMatchingResponse;
import com.selrelix.didm_auth.face_auth.model.FaceRequest;
import com.selrelix.didm_auth.firebase_service.payload.BusinessRequest;
import com.selrelix.didm_auth.firebase_service.payload.BusinessResponse;
import com.selrelix.didm_auth.utils.ResponseDecoder;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;

import api.constants.CommonConstants;

public class FaceHttpClientImp implements FaceHttpClient {
    /**
     * The body parts must be separated by this same string, since it is announced in the
     * Content-Type header below.
     */
    private static final String BOUNDARY = "XF97mO7gxNYVhG_dyRxsa3FPaBEoJ9djWEuC9";

    private final FaceHttpClient2 httpClientConnection;

    public FaceHttpClientImp(final FaceHttpClient2 httpClientConnection) {
        this.httpClientConnection = httpClientConnection;
    }

    @Override
    public HttpResponse connectionRequest(FaceRequest facesRequest) throws SDKException {
        // A null request is only logged and yields a null response, so callers have to check the
        // result for null.
        if (facesRequest != null) {
            final HashMap<String, String> header = new HashMap<>();
            header.put("Accept", "application/vnd.detectid.v9");
            header.put("Content-Type", "multipart/mixed; boundary=" + BOUNDARY);
            header.put("Connection", "Keep-Alive");
            header.put("Accept-Encoding", "gzip,deflate");
            // The headers are attached to the request object itself before it is posted.
            facesRequest.setHeaders(header);
            return httpClientConnection.postFaceRequest(facesRequest);
        }
        LogUtils.logWarningWithPriority(this.getClass().getCanonicalName(), CommonConstants.accountContainerExceptionName, CommonConstants.invalidAccountMessage, LogMessagePriority.IMPORTANT_AND_NOT_URGENT);
        return null;
    }

    @Override
    public <T> T getDataHttpRespose(HttpResponse httpResponse, Class<T> tClass) {
        T businessResponse = null;
        // A response with no data yields null without attempting to decode.
        if (httpResponse.getData() != null) {
            try {
                final String data = ResponseDecoder.decode(httpResponse.getData());
                // Malformed JSON is logged and returns null. Only JsonSyntaxException is caught
                // here, so other failures from decoding or parsing reach the caller.
                businessResponse = GsonUtil.fromJson(data, tClass);
            } catch (JsonSyntaxException e) {
                LogUtils.logWarningWithPriority(this.getClass().getCanonicalName(), "IOException registerDevice", e.getMessage(), LogMessagePriority.IMPORTANT_AND_NOT_URGENT);
            }
        }
        return businessResponse;
    }

    @Override
    public boolean isValidateResponse(HttpResponse httpResponse, Object tClass) {
        // tClass is compared with Class objects, so callers pass BusinessResponse.class or
        // FaceMatchingResponse.class; any other value returns false.
        if (tClass.equals(BusinessResponse.class)) {
            final BusinessResponse businessResponse = this.getDataHttpRespose(httpResponse, BusinessResponse.class);
            // A BusinessResponse is valid only when its inner response exists and has both a code
            // type and a code type description.
            return businessResponse != null && businessResponse.getResponse() != null
                    && businessResponse.getResponse().getResponseCodeType() != null
                    && businessResponse.getResponse().getResponseCodeTypeDescription() != null;
        } else if (tClass.equals(FaceMatchingResponse.class)) {
            // For a face-matching reply, the body is parsed as a BusinessRequest and counts as
            // valid when its M field is present.
            final BusinessRequest businessRequest = this.getDataHttpRespose(httpResponse, BusinessRequest.class);
            return businessRequest != null && businessRequest.getM() != null;
        }
        return false;
    }
}
