/*
 * Registers the device with a server and decodes the server's replies. registerDevice builds a
 * RequestCodecImpl from the crypto facade and both key pairs, encodes a message holding the device
 * fingerprint UUID, and posts it as JSON through postJson. That codec is kept in a field and
 * reused by getDataHttpRespose and isValidResponse, so registerDevice must run first. Until then
 * the field is null, decoding throws inside its try, and null is returned. Caught failures are
 * logged and become either a null result or an error HttpResponse rather than being thrown.
 */
package app.guard;

import app.crypto2.RequestCodecImpl;
import crypto.facade.CryptoFacade;

import com.selrelix.selrelix_sdk.data.utils.GsonUtil;
import com.selrelix.selrelix_sdk.data.utils.LogMessagePriority;
import com.selrelix.selrelix_sdk.data.utils.LogUtils;
import com.selrelix.selrelix_sdk.encryptor.devicerecognition.api.DeviceRecognition;
import com.selrelix.selrelix_sdk.encryptor.exceptions.SDKException;
import com.selrelix.selrelix_sdk.encryptor.model.AccountPairKey;
import com.selrelix.selrelix_sdk.network.connection.GenericConnection;
import com.selrelix.selrelix_sdk.network.connection.HttpConnectionBuilder;
import com.selrelix.selrelix_sdk.network.connection.HttpResponse;
import com.selrelix.didm_auth.common.registration.model.RegistrationServerResponse;
import com.selrelix.didm_auth.firebase_service.payload.BusinessRequest;
import com.selrelix.didm_auth.remote.model.ChallengeResponse;
import com.selrelix.didm_auth.utils.ResponseDecoder;
import com.selrelix.token.otp.UpdateRequestMessage;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class DeviceRegistrationApiImpl implements DeviceRegistrationApi {
    private static final String APPLICATION_VND_DETECT_ID_V_9_JSON = "application/vnd.detectid.v9+json";
    private static final String ACCEPT = "Accept";
    private static final String CONTENT_TYPE = "Content-Type";
    public static int okStatusCode = 200;
    private final CryptoFacade clientConfig;
    private final DeviceRecognition deviceRecognition;
    /**
     * Set by each registerDevice call and read by getDataHttpRespose; a later registration
     * replaces the codec used for decoding.
     */
    private RequestCodecImpl requestBuilder;

    public DeviceRegistrationApiImpl(DeviceRecognition recognition, CryptoFacade clientConfig) {
        this.clientConfig = clientConfig;
        deviceRecognition = recognition;
    }

    private UpdateRequestMessage createUpdateMessage() {
        // The message carries only the device fingerprint UUID taken from the device recognition
        // component.
        return new UpdateRequestMessage(deviceRecognition.getUuidDeviceFingerprint());
    }

    @Override
    public <T> T getDataHttpRespose(HttpResponse body, Class<T> clazz) {

        // A response without data returns null without touching the codec. Otherwise the body is
        // decoded by ResponseDecoder, parsed as a BusinessRequest and unwrapped by the codec into
        // clazz. Any exception along the way is logged and null is returned.
        if (body.getData() != null) {
            try {
                String plainResponse = ResponseDecoder.decode(body.getData());

                final BusinessRequest businessRequest = GsonUtil.fromJson(plainResponse, BusinessRequest.class);

                final T decodedObject = requestBuilder.decodeRequest(businessRequest, clazz);

                return decodedObject;
            } catch (Exception e) {
                LogUtils.logWarningWithPriority(getClass().getCanonicalName(), "Exception getDataHttpRespose", e.getMessage(), LogMessagePriority.IMPORTANT_AND_NOT_URGENT);
            }
        }
        return null;
    }

    @Override
    public HttpResponse registerDevice(String serverUrl, AccountPairKey accountPairKey, AccountPairKey accountPairKeyServer) throws IOException {

        HttpResponse responseHttp = null;
        // Only SDKException is caught here, and it leaves the result null; postJson reports its
        // own failures inside the HttpResponse it returns.
        try {
            requestBuilder = new RequestCodecImpl(clientConfig, accountPairKey, accountPairKeyServer);
            final UpdateRequestMessage updateRequestMessage = createUpdateMessage();
            String json = GsonUtil.toJson(requestBuilder.encodeRequest(updateRequestMessage, false));
            final HashMap<String, String> headers = new HashMap<>();
            // The Accept header asks for the v9 JSON media type, while the body itself is sent as
            // plain application/json.
            headers.put(ACCEPT, APPLICATION_VND_DETECT_ID_V_9_JSON);
            headers.put(CONTENT_TYPE, "application/json");
            responseHttp = postJson(serverUrl, json, headers);
        } catch (SDKException e) {
            LogUtils.logWarningWithPriority(getClass().getCanonicalName(), "SDKException", e.getMessage(), LogMessagePriority.IMPORTANT_AND_NOT_URGENT);
        }

        return responseHttp;
    }

    /**
     * Builds a connection to serverUrl with the given headers (null means none) and posts the
     * body. Any exception, including a malformed URL, yields a new HttpResponse whose code is the
     * SDK_ERROR value parsed as an int, so callers get an object back instead of an exception.
     */
    public HttpResponse postJson(String serverUrl, String json, HashMap<String, String> headers) throws IOException {
        HttpResponse response = null;
        HttpURLConnection connection = null;
        try {
            //Se realiza la petición inicial
            URL url = new URL(serverUrl);

            HttpConnectionBuilder builder = new HttpConnectionBuilder(url);
            if (headers != null) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    builder.addHeader(entry.getKey(), entry.getValue());
                }
            }
            GenericConnection genericConnection = new GenericConnection();

            connection = builder.build();
            response = genericConnection.post(connection, json);
        } catch (Exception e) {
            response = new HttpResponse();
            response.setHttpCode(Integer.parseInt(RegistrationServerResponse.SDK_ERROR.getValue()));
            // Holds the HTTP status if one can be read from the built connection; otherwise it
            // holds the exception message and cause.
            response.setMessage(describeFailure(connection, e));
            LogUtils.logWarningWithPriority(getClass().getCanonicalName(), "JsonSyntaxException registerDevice", e.getMessage(), LogMessagePriority.IMPORTANT_AND_NOT_URGENT);
            // An interrupt during the post is restored on the calling thread.
            if (e instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
        }
        return response;
    }

    /**
     * Prefers the status read from the connection, e.g. "500". If the connection was never built,
     * as with a malformed URL, or reading the status fails, it returns the message and cause
     * separated by spaces, e.g. " Connection refused null".
     */
    private static String describeFailure(HttpURLConnection connection, Exception e) {
        if (connection != null) {
            try {
                return connection.getResponseCode() + "";
            } catch (IOException ignored) {
                // fall through to the exception message
            }
        }
        return " " + e.getMessage() + " " + e.getCause();
    }

    @Override
    public boolean isValidResponse(HttpResponse httpResponse) {
        // Valid only when the reply decodes to a ChallengeResponse whose factors carry the token
        // settings (mobileTokens), which the time step size is read from.
        ChallengeResponse challengeChallengeResponses = getDataHttpRespose(httpResponse, ChallengeResponse.class);
        // Any null link in the chain makes the response invalid, including a null decoded object
        // after a failed decode.
        return !(challengeChallengeResponses == null || challengeChallengeResponses.getFactors() == null || challengeChallengeResponses.getFactors().getTokens() == null);
    }
}
