/*
 * Decrypts an incoming BusinessRequest with the keys of whichever stored account can open it, then
 * turns the decrypted BusinessMessage into a TransactionInfo for a listener. findDecryptedMessage
 * walks the accounts and returns a map holding the message and the matching account. canHandle
 * only checks that map, while handle runs the search again and uses the message's classifier to
 * pick a factory and its resolved type to pick the handler. setResponseListener must be called
 * before handle, which otherwise fails with an SDKException.
 */
package com.selrelix.didm_auth.push_auth.compatibility;

import android.content.Context;

import com.selrelix.selrelix_sdk.data.utils.LogMessagePriority;
import com.selrelix.selrelix_sdk.data.utils.LogUtils;
import com.selrelix.selrelix_sdk.encryptor.exceptions.SDKException;
import com.selrelix.selrelix_sdk.encryptor.model.AccountPairKey;
import com.selrelix.didm_auth.common.account.entities.Account;
import com.selrelix.didm_auth.common.registration.RegistrationController;
import com.selrelix.didm_auth.common.registration.utils.KeyPairUtils;
import com.selrelix.didm_auth.common.transaction.TransactionInfo;
import com.selrelix.didm_auth.firebase_service.payload.BusinessMessage;
import com.selrelix.didm_auth.firebase_service.payload.BusinessRequest;

import network.protection.AccountUseCases;
import codec.SignedRequestCodec;
import crypto.facade.CryptoFacade;
import app.core.AccountKeys;
import app.pusherror.ProtocolErrorType;
import app.pusherror.ProtocolErrorException;

import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YSeBOy implements RequestHandler {

    public static final String CLASS_NAME = "com.selrelix.didm_auth.push_auth.compatibility.YSeBOy";

    /**
     * Keys of the map returned by findDecryptedMessage; both are put together or neither is.
     */
    public static final String BUSINESS_MESSAGE_KEY = "businessMessage";

    public static final String ACCOUNT_KEY = "account";

    private final RegistrationController registration;

    private final Context context;

    private final AccountUseCases accountManager;

    private final CryptoFacade requestEncoder;

    /**
     * Set through setResponseListener; handle refuses to run while it is null.
     */
    private TransactionInfoListener responseListener;

    public YSeBOy(Context context,
                  AccountUseCases accountManager,
                  RegistrationController registration,
                  CryptoFacade requestEncoder) {
        this.context = context;
        this.accountManager = accountManager;
        this.registration = registration;
        this.requestEncoder = requestEncoder;
    }

    // Tries the keys of each account until one of them decrypts the request.
    private Map<String, Object> findDecryptedMessage(BusinessRequest businessRequest) {
        final List<Account> accounts =
                accountManager.getAccountUseCase().getAccounts();

        // Stays empty when no account yields a complete message, which canHandle reads as false.
        final Map<String, Object> result = new HashMap<>();

        for (Account account : accounts) {
            try {
                final String accountId = AccountKeys.accountKey(account);

                final RSAPublicKey appPublicKey = (RSAPublicKey) accountManager.getSessionUseCase().getAccountPublicKey(accountId);

                final RSAPrivateKey appPrivKey = (RSAPrivateKey) accountManager.getSessionUseCase().getPrivateKey(accountId);

                // The decrypting pair combines the account public key with the session private
                // key. The signing public key from getPublicKey goes into its own holder, and both
                // reach SignedRequestCodec.
                final AccountPairKey accountKeyPair = KeyPairUtils.createAccountPairKey(appPublicKey, appPrivKey);

                final RSAPublicKey signPublicKey = (RSAPublicKey) accountManager.getSessionUseCase().getPublicKey(accountId);

                final AccountPairKey accountPublicKey = KeyPairUtils.createAccountPublicKey(signPublicKey);

                final SignedRequestCodec signedCodec = new SignedRequestCodec(requestEncoder, accountPublicKey, accountKeyPair);

                final BusinessMessage message = signedCodec.decodeRequest(businessRequest, BusinessMessage.class);

                // A decode that succeeds but lacks metadata or payload is not a match, so the loop
                // moves on. The first full match ends the search.
                if (message.getMetadata() != null && message.getPayLoad() != null) {
                    result.put(BUSINESS_MESSAGE_KEY, message);
                    result.put(ACCOUNT_KEY, account);
                    break;
                }
            } catch (Exception e) {
                // A failure for one account, such as a failed cast, a missing key or a decode
                // error, is only logged, so the next account is still tried.
                LogUtils.logWarningWithPriority(getClass().getCanonicalName(), "decrypt", e.getMessage(), LogMessagePriority.IMPORTANT_AND_NOT_URGENT);
            }

        }

        return result;

    }

    @Override
    public boolean canHandle(BusinessRequest businessRequest) throws SDKException {

        // Runs the full decryption search, which handle repeats for the same request.
        final Map<String, Object> decrypted = findDecryptedMessage(businessRequest);

        return decrypted.containsKey(BUSINESS_MESSAGE_KEY) && decrypted.containsKey(ACCOUNT_KEY);

    }

    @Override
    public RequestHandler setResponseListener(TransactionInfoListener responseListener) {
        this.responseListener = responseListener;
        return this;
    }

    @Override
    public void handle(BusinessRequest businessRequest) throws SDKException, ProtocolErrorException {

        // Checked first, so a missing listener fails before any key lookup or decryption.
        if (responseListener == null) throw new SDKException(ProtocolErrorType.NONE_HANDLER_CONFIGURED.getMessage());

        final Map<String, Object> decrypted = findDecryptedMessage(businessRequest);

        final BusinessMessage message = (BusinessMessage) decrypted.get(BUSINESS_MESSAGE_KEY);

        // The classifier, for example PUSH_ALERT, picks the factory in
        // RequestVersionHandlerFactory; an unknown one raises ProtocolErrorException.
        final String version = message.getMetadata().getClassifier();

        final RequestVersionHandler factory = RequestVersionHandlerFactory.createForRequestType(version);

        // The numeric type resolved from the message picks the concrete handler inside that
        // factory.
        final TransactionInfoHandler handler = factory.createHandler(TransactionTypeResolver.resolveType(message), context, registration);

        // The account that decrypted the message is passed with it, so the transaction is tied to
        // that account.
        final TransactionInfo transactionInfo = handler.buildTransactionInfo(message, (Account) decrypted.get(ACCOUNT_KEY));

        responseListener.onTransactionInfo(transactionInfo);
    }
}
