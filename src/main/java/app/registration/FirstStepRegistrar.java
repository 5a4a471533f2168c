/*
 * Runs the first registration request for an account and judges the server's reply.
 * startRegistration creates a key pair through registrationUtils and builds a JSON body from the
 * account's public key and a SHA-256 hash of the device fingerprint. It posts that body through
 * connection with fixed Accept and Content-Type headers. isValidResponse parses the reply into
 * FirstStepRegistrationResponse via getDataHttpRespose and accepts it only when the server's RSA
 * exponent and modulus are present and parse as integers. No state is kept between calls beyond
 * the injected collaborators.
 */
package app.registration;

import com.selrelix.selrelix_sdk.data.utils.GsonUtil;
import com.selrelix.selrelix_sdk.data.utils.LogMessagePriority;
import com.selrelix.selrelix_sdk.data.utils.LogUtils;
import com.selrelix.selrelix_sdk.encryptor.devicerecognition.api.DeviceRecognition;
import com.selrelix.selrelix_sdk.encryptor.model.AccountPairKey;
import com.selrelix.selrelix_sdk.encryptor.utils.ShaUtils;
import com.selrelix.selrelix_sdk.network.connection.HttpResponse;
import com.selrelix.didm_auth.common.connection.HttpPostClient;
import com.selrelix.didm_auth.common.registration.model.request.RegistrationRequest;
import com.selrelix.didm_auth.common.registration.model.response.FirstStepRegistrationResponse;
import com.selrelix.didm_auth.common.registration.payload.request.RegisterDeviceRequest;
import com.selrelix.didm_auth.common.registration.utils.DeviceKeyProvider;
import com.selrelix.didm_auth.common.registration.utils.KeyPairProvider;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.math.BigInteger;
import java.util.HashMap;

import crypto.facade.CryptoFacade;

public class FirstStepRegistrar implements ResponseHandler {

    private final HttpPostClient connection;
    private final DeviceKeyProvider keyEncoder;
    private final CryptoFacade serverSettings;
    private final DeviceRecognition deviceRecognition;
    private final KeyPairProvider registrationUtils;
    private final Gson gson;

    public FirstStepRegistrar(DeviceRecognition deviceRecognition,
                              CryptoFacade serverSettings,
                              Gson gson,
                              DeviceKeyProvider keyEncoder,
                              KeyPairProvider registrationUtils,
                              HttpPostClient connection) {
        this.gson = gson;
        this.registrationUtils = registrationUtils;
        this.serverSettings = serverSettings;
        this.deviceRecognition = deviceRecognition;
        this.keyEncoder = keyEncoder;
        this.connection = connection;
    }

    private String buildRegistrationBody(AccountPairKey pairKey) {
        final RegisterDeviceRequest requestBody = new RegisterDeviceRequest();
        // keyEncoder receives the public key and the request's securityDefinition object; the body
        // serialized below carries whatever that object holds afterwards.
        keyEncoder.encodeKey(pairKey.pblKey, requestBody.securityDefinition);

        // Serializing and reparsing with Gson copies RegisterDeviceRequest into
        // RegistrationRequest by JSON field name; fields with no matching name are dropped.
        final RegistrationRequest request = gson.fromJson(gson.toJson(requestBody), RegistrationRequest.class);
        // A failure while reading or hashing the fingerprint is only logged, so the request is
        // still sent, without the masked ID set.
        try {
            request.setMaskedAppInstanceID(ShaUtils.stringToSHA256(deviceRecognition.getUuidDeviceFingerprint()));
        } catch (Exception e) {
            LogUtils.logWarningWithPriority(getClass().getCanonicalName(),
                    "getRequestBody",
                    e.getMessage(),
                    LogMessagePriority.IMPORTANT_AND_NOT_URGENT);
        }

        return gson.toJson(request);
    }

    @Override
    public <T> T getDataHttpRespose(HttpResponse httpResponse, Class<T> responseClazz) {
        // Returns null both for a missing body and for malformed JSON, which is logged; only
        // JsonSyntaxException is caught, so other parsing failures reach the caller. The bytes are
        // decoded with the platform default charset.
        final T objectResponse;
        if (httpResponse.getData() != null) {
            try {
                final String objectToParse = new String(httpResponse.getData());
                objectResponse = GsonUtil.fromJson(objectToParse, responseClazz);
            } catch (JsonSyntaxException e) {
                LogUtils.logWarningWithPriority(getClass().getCanonicalName(),
                        "IOException registerDevice",
                        e.getMessage(),
                        LogMessagePriority.IMPORTANT_AND_NOT_URGENT);
                return null;
            }
        } else {
            return null;
        }
        return objectResponse;
    }

    public HttpResponse startRegistration(final String accountName) {
        // The key pair must exist before getPublicKeyPair reads it back for the same account name,
        // so these two calls keep this order.
        registrationUtils.createKeyPair(serverSettings, accountName);
        final String body = buildRegistrationBody(registrationUtils.getPublicKeyPair(accountName));
        final HashMap<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/vnd.detectid.v8");
        headers.put("Content-Type", "application/json");
        return connection.postRequest(accountName, body, headers);
    }

    @Override
    public boolean isValidResponse(HttpResponse response) {
        // Each link of the chain down to the RSA key is null-checked in turn; any missing level
        // yields false rather than an exception.
        final FirstStepRegistrationResponse firstStepResponse = getDataHttpRespose(response, FirstStepRegistrationResponse.class);
        if (firstStepResponse != null &&
                firstStepResponse.getSecurityDefinition() != null &&
                firstStepResponse.getSecurityDefinition().getServerSecurityDefinition() != null &&
                firstStepResponse.getSecurityDefinition().getServerSecurityDefinition().getRsaPublicKeyEntity() != null) {
            final String exponent = firstStepResponse.getSecurityDefinition().getServerSecurityDefinition().getRsaPublicKeyEntity().getExponent();
            final String modulus = firstStepResponse.getSecurityDefinition().getServerSecurityDefinition().getRsaPublicKeyEntity().getModulus();
            if (exponent == null || modulus == null) {
                return false;
            }

            // Both values must parse as integers
            try {
                new BigInteger(exponent);
                new BigInteger(modulus);
            } catch (NumberFormatException e) {
                return false;
            }

            return !exponent.isEmpty() &&
                    !modulus.isEmpty();
        } else {
            return false;
        }
    }
}
