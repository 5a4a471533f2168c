/*
 * Signs outgoing payloads with an account's keys, posts them as JSON, and unpacks JSON responses
 * into typed objects. sendSignedRequest loads three keys for the account from AccountKeyUseCase,
 * builds a SignedRequestCodec over the shared CryptoFacade, and hands the encoded body to
 * HttpPostClient with fixed headers. getDataHttpRespose undoes the wrapping of a response body.
 * The fields are protected, so subclasses reuse the same signer, key source and client.
 */
package com.selrelix.didm_auth.push_auth.connection;

import com.selrelix.selrelix_sdk.data.utils.GsonUtil;
import com.selrelix.selrelix_sdk.data.utils.LogMessagePriority;
import com.selrelix.selrelix_sdk.data.utils.LogUtils;
import com.selrelix.selrelix_sdk.encryptor.exceptions.SDKException;
import com.selrelix.selrelix_sdk.encryptor.model.AccountPairKey;
import com.selrelix.selrelix_sdk.network.connection.HttpResponse;
import com.selrelix.didm_auth.common.account.usecases.AccountKeyUseCase;
import com.selrelix.didm_auth.common.connection.HttpPostClient;
import com.selrelix.didm_auth.common.registration.utils.KeyPairUtils;
import com.selrelix.didm_auth.utils.ResponseDataUtils;

import codec.SignedRequestCodec;
import api.constants.CommonConstants;
import crypto.facade.CryptoFacade;

import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.util.HashMap;

public class BaseHttpConnectionApi implements HttpConnectionApi {

    protected final CryptoFacade requestSigner;

    protected final AccountKeyUseCase accountKeysUseCase;

    protected final HttpPostClient backendConnection;

    public BaseHttpConnectionApi(final AccountKeyUseCase accountKeysUseCase,
                                 final CryptoFacade requestSigner, HttpPostClient backendConnection) {

        this.requestSigner = requestSigner;
        this.accountKeysUseCase = accountKeysUseCase;
        this.backendConnection = backendConnection;

    }

    @Override
    public <T> T getDataHttpRespose(HttpResponse httpResponse, Class<T> classOfT) {

        // Stays null when any step below throws, so callers get null instead of an exception.
        T dataHttpRespose = null;
        try {
            // The body is unwrapped twice, first from the raw response data and then from that
            // extracted string, before Gson parses what remains.
            String data = ResponseDataUtils.extractData(httpResponse.getData());

            String message = ResponseDataUtils.extractData(data);

            dataHttpRespose = GsonUtil.fromJson(message, classOfT);

        } catch (Exception e) {
            LogUtils.logWarningWithPriority(getClass().getCanonicalName(), "Exception getDataHttpRespose",
                    e.getMessage(), LogMessagePriority.IMPORTANT_AND_NOT_URGENT);
        }

        return dataHttpRespose;
    }

    @Override
    public HttpResponse sendSignedRequest(String url, final Object payload, final String accountId) throws SDKException {

        final RSAPublicKey privPublicKey = (RSAPublicKey) this.accountKeysUseCase.getPublicKey(accountId);

        final RSAPrivateKey privKey = (RSAPrivateKey) this.accountKeysUseCase.getPrivateKey(accountId);

        final RSAPublicKey appPublicKey = (RSAPublicKey) this.accountKeysUseCase.getAccountPublicKey(accountId);

        HttpResponse response = null;

        // Nothing is sent unless both getPublicKey and getPrivateKey return a key; otherwise the
        // method logs a warning and returns null.
        if (privPublicKey != null && privKey != null) {

            // The private key is paired with the account public key for the codec's key pair,
            // while the key from getPublicKey is wrapped alone as its public key.
            final AccountPairKey accountKeyPair = KeyPairUtils.createAccountPairKey(appPublicKey, privKey);

            final AccountPairKey accountPublicKey = KeyPairUtils.createAccountPublicKey(privPublicKey);

            final SignedRequestCodec signedCodec = new SignedRequestCodec(this.requestSigner, accountPublicKey, accountKeyPair);

            // The codec output is serialized with Gson into the request body.
            final String jsonRequest = GsonUtil.toJson(signedCodec.encodeRequest(payload, false));

            final HashMap<String, String> map = new HashMap<>();

            // Every signed request asks for this vendor media type and declares a JSON body.
            map.put("Accept", "application/vnd.detectid.v9");
            map.put("Content-Type", "application/json");

            response = this.backendConnection.postRequest(url, jsonRequest, map);

        } else {
            LogUtils.logWarningWithPriority(getClass().getCanonicalName(), CommonConstants.accountContainerExceptionName, CommonConstants.invalidAccountMessage,
                    LogMessagePriority.IMPORTANT_AND_NOT_URGENT);
        }

        // Null when the keys were missing; otherwise whatever postRequest returned.
        return response;
    }
}
