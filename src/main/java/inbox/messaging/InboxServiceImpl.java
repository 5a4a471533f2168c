/*
 * Sends an account request to an inbox endpoint and interprets the replies. sendAccountRequest
 * loads the account's public key and app key pair, then builds a RequestCodecImpl over them. It
 * encodes a payload holding the device UUID and the authentication factor, and posts the result as
 * JSON. The codec stays in a field for parseRegistryResponse, so sendAccountRequest must succeed
 * on the same instance first; otherwise parsing logs an exception and returns null. The response
 * helpers parse with GsonUtil and turn any parse failure into a logged warning and a null or false
 * result.
 */
package inbox.messaging;

import com.selrelix.selrelix_sdk.data.utils.GsonUtil;
import com.selrelix.selrelix_sdk.data.utils.LogMessagePriority;
import com.selrelix.selrelix_sdk.data.utils.LogUtils;
import com.selrelix.selrelix_sdk.encryptor.devicerecognition.api.DeviceRecognition;
import com.selrelix.selrelix_sdk.encryptor.exceptions.SDKException;
import com.selrelix.selrelix_sdk.encryptor.model.AccountPairKey;
import com.selrelix.selrelix_sdk.network.connection.HttpResponse;
import com.selrelix.didm_auth.common.account.entities.Account;
import com.selrelix.didm_auth.common.account.usecases.AccountKeyUseCase;
import com.selrelix.didm_auth.common.connection.HttpPostClient;
import com.selrelix.didm_auth.common.registration.utils.KeyPairUtils;
import com.selrelix.didm_auth.firebase_service.payload.BusinessRequest;
import com.selrelix.didm_auth.inbox.payload.BusinessResponseInbox;
import com.selrelix.didm_auth.inbox.payload.PayLoadInbox;
import com.selrelix.didm_auth.inbox.payload.PayloadResponse;
import com.selrelix.didm_auth.inbox.payload.PushRegistry;

import codec.RequestCodecImpl;
import api.constants.CommonConstants;
import app.core.AccountKeys;
import crypto.facade.CryptoFacade;

import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.util.HashMap;

public class InboxServiceImpl implements InboxService {

    private final CryptoFacade cryptoFacade;
    private final AccountKeyUseCase accountRepository;
    private final DeviceRecognition deviceRecognition;
    private final HttpPostClient connectionService;
    /**
     * Holds the codec from the most recent successful sendAccountRequest; it is null until then.
     */
    private RequestCodecImpl requestCodec;

    public InboxServiceImpl(AccountKeyUseCase accountRepository, CryptoFacade cryptoFacade, DeviceRecognition deviceRecognition, HttpPostClient connectionService) {
        this.cryptoFacade = cryptoFacade;
        this.accountRepository = accountRepository;
        this.deviceRecognition = deviceRecognition;
        this.connectionService = connectionService;
    }

    /**
     * The payload identifies the app instance by the device fingerprint UUID and carries the
     * factor unchanged.
     */
    private PayLoadInbox createInboxPayload(String authenticationFactor) {
        PayLoadInbox payLoadInbox = new PayLoadInbox();
        payLoadInbox.setAppInstanceID(deviceRecognition.getUuidDeviceFingerprint());
        payLoadInbox.setAuthenticationFactor(authenticationFactor);
        return payLoadInbox;
    }

    @Override
    public <T> T getDataHttpRespose(HttpResponse httpResponse, Class<T> classOfPOJO) {
        // A response without data yields null, and so does JSON that fails to parse. The body
        // bytes are decoded with the platform default charset.
        if (httpResponse.getData() != null) {
            try {
                return GsonUtil.fromJson(new String(httpResponse.getData()), classOfPOJO);
            } catch (Exception e) {
                LogUtils.logWarningWithPriority(getClass().getCanonicalName(), "Exception getDataHttpRespose", e.getMessage(), LogMessagePriority.IMPORTANT_AND_NOT_URGENT);
            }
        }
        return null;

    }

    @Override
    public HttpResponse sendAccountRequest(String urlService, String factor, Account account) throws SDKException {
        String accountKey = AccountKeys.accountKey(account);

        // The casts run before the null check, so a stored key of another type throws
        // ClassCastException here instead of taking the warning path.
        final RSAPublicKey privateKey = (RSAPublicKey) accountRepository.getPublicKey(accountKey);
        RSAPrivateKey rsaPrivateKeyApp = (RSAPrivateKey) accountRepository.getAppPrivateKey(accountKey);
        RSAPublicKey rsaPublicKeyApp = (RSAPublicKey) accountRepository.getAppPublicKey(accountKey);

        // Both the account public key and the app private key must be present. Otherwise nothing
        // is sent, a warning is logged and null is returned, which isValidResponse treats as
        // invalid.
        if(privateKey != null && rsaPrivateKeyApp != null) {
             AccountPairKey accountPairKeyApp = KeyPairUtils.fromKeyPair(rsaPublicKeyApp, rsaPrivateKeyApp);
            AccountPairKey rsaPairKey = KeyPairUtils.fromPublicKey(privateKey);

            // Stored in the field so that parseRegistryResponse can later decode replies with
            // these same keys.
            requestCodec = new RequestCodecImpl(cryptoFacade, rsaPairKey, accountPairKeyApp);

            BusinessRequest request = requestCodec.encodeRequest(createInboxPayload(factor), false);
            final String endpoint = urlService;
            String message = GsonUtil.toJson(request);

            HashMap<String, String> headers = new HashMap<>();
            // Both headers are fixed for every request, and the endpoint is used exactly as given.
            headers.put("Accept", "application/vnd.detectid.v9");
            headers.put("Content-Type", "application/json");

            return connectionService.postRequest(endpoint, message, headers);
        }else{
            LogUtils.logWarningWithPriority(getClass().getCanonicalName(), CommonConstants.accountContainerExceptionName, CommonConstants.invalidAccountMessage, LogMessagePriority.IMPORTANT_AND_NOT_URGENT);
            return null;
        }
    }

    @Override
    public <T> T parseRegistryResponse(PushRegistry pushRegistry, Class<T> clazzData) {
        try {
            // The PushRegistry is serialized and read back as a BusinessRequest, which converts
            // between the two types by their shared JSON field names. A missing codec or a failed
            // decode is logged and yields null.
            String bodySolution = GsonUtil.toJson(pushRegistry);
            BusinessRequest businessRequest = GsonUtil.fromJson(bodySolution, BusinessRequest.class);
            return requestCodec.decodeRequest(businessRequest, clazzData);
        } catch (Exception e) {
            LogUtils.logWarningWithPriority(getClass().getCanonicalName(), "Exception getDataHttpRespose", e.getMessage(), LogMessagePriority.IMPORTANT_AND_NOT_URGENT);
        }
        return null;

    }


    @Override
    public boolean isValidResponse(HttpResponse httpResponse) {
        // Three steps must succeed for a valid response: the body parses as BusinessResponseInbox,
        // the string from getM parses as PayloadResponse, and that payload has a non-null
        // response. A null HttpResponse or a failure at any step leaves the result false.
        boolean isValid = false;
        if (httpResponse != null) {
            final BusinessResponseInbox response = getDataHttpRespose(httpResponse, BusinessResponseInbox.class);

            if (response != null) {

                PayloadResponse payloadResponse = null;
                try {
                    payloadResponse = GsonUtil.fromJson(response.getM(), PayloadResponse.class);
                } catch (Exception e) {
                    LogUtils.logWarningWithPriority(getClass().getCanonicalName(), "Exception isValidResponse", e.getMessage(), LogMessagePriority.IMPORTANT_AND_NOT_URGENT);
                }

                if (payloadResponse != null && payloadResponse.getResponse() != null) {
                    isValid = true;
                }
            }
        }
        return isValid;
    }


}
