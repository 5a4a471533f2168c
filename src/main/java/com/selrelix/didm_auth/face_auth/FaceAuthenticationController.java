/*
 * Coordinates face registration and face authentication: it opens the authentication screen with a
 * serialized TransactionInfo, uploads face data as a multipart request, decodes the server reply,
 * and passes results to caller-supplied listeners. The listener fields are shared mutable state.
 * Each notification method checks its listener for null, so a result with no listener is dropped
 * or only logged. In both upload paths the response is parsed, and the account's face auth flag is
 * set, only when the matching server-response listener is already registered, so listeners must be
 * set before uploads start. A result code of 1020 sets the account's face auth flag and clears
 * three transaction keys in persistence.
 */
package com.selrelix.didm_auth.face_auth;

import android.content.Context;
import android.content.Intent;

import com.selrelix.selrelix_sdk.data.local.persistence.api.Persistence;
import com.selrelix.selrelix_sdk.data.local.persistence.api.PersistenceFactory;
import com.selrelix.selrelix_sdk.data.utils.GsonUtil;
import com.selrelix.selrelix_sdk.data.utils.LogMessagePriority;
import com.selrelix.selrelix_sdk.data.utils.LogUtils;
import com.selrelix.selrelix_sdk.encryptor.exceptions.SDKException;
import com.selrelix.selrelix_sdk.encryptor.model.AccountPairKey;
import com.selrelix.selrelix_sdk.network.connection.HttpResponse;
import com.selrelix.didm_auth.common.account.entities.Account;
import com.selrelix.didm_auth.common.connection.MultipartHttpClient;
import com.selrelix.didm_auth.common.persistence.repository.AdditionalInfoStore;
import com.selrelix.didm_auth.common.registration.utils.KeyPairUtils;
import com.selrelix.didm_auth.common.transaction.TransactionInfo;
import com.selrelix.didm_auth.face_auth.connection.FaceHttpClient;
import com.selrelix.didm_auth.face_auth.connection.FaceHttpClientImp;
import com.selrelix.didm_auth.face_auth.contracts.FaceNotFoundListener;
import com.selrelix.didm_auth.face_auth.contracts.UploadUserFace;
import com.selrelix.didm_auth.face_auth.factories.UploadUserFaceFactory;
import com.selrelix.didm_auth.face_auth.model.FaceGenericResponse;
import com.selrelix.didm_auth.face_auth.model.FaceMatchingResponse;
import com.selrelix.didm_auth.face_auth.model.FaceMatchingResponseFactory;
import com.selrelix.didm_auth.face_auth.model.FaceRequest;
import com.selrelix.didm_auth.face_auth.model.FaceResponse;
import com.selrelix.didm_auth.face_auth.model.GeneralFaceResponse;
import com.selrelix.didm_auth.face_auth.persistence.FaceIdPersistence;
import com.selrelix.didm_auth.face_auth.registration.listener.FaceIDReceiveConfig;
import com.selrelix.didm_auth.face_auth.registration.listener.FaceRegistrationOpenListener;
import com.selrelix.didm_auth.face_auth.registration.listener.FaceRegistrationReceivedListener;
import com.selrelix.didm_auth.face_auth.registration.listener.FaceRegistrationServerResponseListener;
import com.selrelix.didm_auth.face_auth.transaction.FaceAuthenticationActivity;
import com.selrelix.didm_auth.face_auth.transaction.listener.FaceTransactionOpenListener;
import com.selrelix.didm_auth.face_auth.transaction.listener.FaceTransactionReceivedListener;
import com.selrelix.didm_auth.face_auth.transaction.listener.FaceTransactionServerResponseListener;
import com.selrelix.didm_auth.firebase_service.payload.BusinessRequest;
import com.selrelix.didm_auth.firebase_service.payload.BusinessResponse;
import com.selrelix.didm_auth.utils.ResponseDecoder;
import app.core.AccountKeys;
import codec.SignedRequestCodec;
import crypto.facade.CryptoFacade;
import network.protection.AccountUseCases;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class FaceAuthenticationController {

    /**
     * Used as the file name of the multipart part in both upload paths, so registration and
     * authentication requests name their face part the same way.
     */
    private static final String FACE_TEMPLATES = "FACETEMPLATES";
    /**
     * Compared with resultCode.equals(...), so a null result code throws NullPointerException
     * instead of being treated as a failure.
     */
    private static final String RESPONSE_CODE_SUCCESS = "1020";
    private final FaceIdPersistence facePersistence;
    private final UploadUserFaceFactory uploadUserFaceFactory;
    private final Context context;
    private final Persistence persistence;
    /**
     * Supplies the template list that postUserFace uploads and stores the map given to
     * setFaceAuthenticationResponseAdditionalInfo, so a value set there is used by later
     * registrations.
     */
    private final AdditionalInfoStore didSdkContainerRepository;
    /**
     * Each listener below stays null until its setter runs; the on* methods and the upload paths
     * test for null before calling it.
     */
    private FaceTransactionServerResponseListener faceTransactionServerResponseListener;
    private FaceTransactionOpenListener faceTransactionOpenListener;
    private FaceTransactionReceivedListener faceAuthenticationReceivedListener;
    private FaceRegistrationServerResponseListener faceRegistrationServerResponseListener;
    private FaceNotFoundListener faceNotFoundListener;
    private FaceRegistrationReceivedListener faceRegistrationReceivedListener;
    private FaceRegistrationOpenListener faceRegistrationOpenListener;
    /**
     * Not final: setEncryptor replaces it, and decryptGenericResponse reads the current value each
     * time it builds a codec.
     */
    private CryptoFacade encryptor;



    public FaceAuthenticationController(Context context, Persistence persistence, CryptoFacade encryptor, UploadUserFaceFactory uploadUserFaceFactory, FaceIdPersistence facePersistence, AdditionalInfoStore didSdkContainerRepository) {
        this.context = context;

        // With no persistence given, it falls back to the app-wide private shared preferences file
        // "preferences"; using the application context avoids holding an Activity through the
        // preferences.
        if (persistence == null) {
            this.persistence = PersistenceFactory.getNewPersistenceInstance(context.getApplicationContext().getSharedPreferences("preferences", Context.MODE_PRIVATE), context);
        } else {
            this.persistence = persistence;
        }
        this.encryptor = encryptor;
        this.uploadUserFaceFactory = uploadUserFaceFactory;
        this.facePersistence = facePersistence;
        this.didSdkContainerRepository = didSdkContainerRepository;
    }

    /**
     * Decrypts a reply that carries an "m" field. It builds a codec from the account's own key
     * pair and the server's public key, all looked up by the account key. It then decodes the
     * response data into a BusinessRequest and unwraps it as FaceGenericResponse. On SDKException
     * it logs and returns null, and that null is then handed to the response factory.
     */
    private FaceGenericResponse decryptGenericResponse(final HttpResponse response, AccountUseCases sdkCommonUseCases, Account account) {
        FaceGenericResponse faceGenericResponse = null;
        try {
            String accountKey = AccountKeys.accountKey(account);
            RSAPrivateKey privateKey = (RSAPrivateKey) sdkCommonUseCases.getSessionUseCase().getPrivateKey(accountKey);
            RSAPublicKey publicKey = (RSAPublicKey) sdkCommonUseCases.getSessionUseCase().getPublicKey(accountKey);
            AccountPairKey accountPairKey = KeyPairUtils.buildAccountPairKey(publicKey, privateKey);
            RSAPublicKey publicKeyEncoded = (RSAPublicKey) sdkCommonUseCases.getSessionUseCase().getServerPublicKey(accountKey);
            AccountPairKey accountPairKey2 = KeyPairUtils.buildPublicAccountPairKey(publicKeyEncoded);
            // The codec takes the server public-only pair and the account's full pair in that
            // order, and uses the encryptor current at the time of the call.
            SignedRequestCodec requestCodec = new SignedRequestCodec(encryptor, accountPairKey2, accountPairKey);

            // The data is decoded again here, independently of the decoding already done in
            // handleHttpMatchingResponse.
            String dataDecodedResponse = ResponseDecoder.decodeResponseData(response.getData());
            BusinessRequest businessRequest = GsonUtil.fromJson(dataDecodedResponse, BusinessRequest.class);

            faceGenericResponse = requestCodec.decodeRequest(businessRequest, FaceGenericResponse.class);

        } catch (SDKException ex) {
            LogUtils.logWarningWithPriority(getClass().getCanonicalName(), "SDKException", ex.getMessage(), LogMessagePriority.IMPORTANT_AND_NOT_URGENT);
        }
        return faceGenericResponse;
    }

    /**
     * Obtiene el objeto encapsulado de la respuesta del servidor
     */
    private FaceMatchingResponse handleHttpMatchingResponse(final HttpResponse response, Account account, TransactionInfo transactionInfo, AccountUseCases sdkCommonUseCases) {

        // The empty and "99" cases must be tested before hasErrorMessage. JsonParser gives a
        // JsonNull for "" and a JsonPrimitive for "99", and casting either to JsonObject would
        // throw ClassCastException.
        String dataDecoded = ResponseDecoder.decodeResponseData(response.getData());
        if (dataDecoded.isEmpty() || dataDecoded.equals("99")) {
            return FaceMatchingResponseFactory.buildFaceMatchingResponse99(transactionInfo);

        } else if (hasErrorMessage(dataDecoded)) {
            // La respuesta trae el campo "m": se descifra como respuesta generica
            FaceGenericResponse faceGenericResponse = decryptGenericResponse(response, sdkCommonUseCases, account);
            // A JSON object with "m" goes through decryption; if decryption failed,
            // faceGenericResponse is null at this point.
            return buildMatchingResponse(faceGenericResponse, account, transactionInfo, sdkCommonUseCases);
        } else {
            // Any other JSON object is handed to the factory as the raw decoded string, with no
            // decryption.
            return buildGeneralMatchingResponse(dataDecoded, account, transactionInfo, sdkCommonUseCases);
        }
    }

    /**
     * Both builders differ only in the factory method used; each then runs
     * activateFaceAuthIfNeeded with the response code type.
     */
    private FaceMatchingResponse buildMatchingResponse(FaceGenericResponse faceGenericResponse, Account account, TransactionInfo transactionInfo, AccountUseCases sdkCommonUseCases) {
        FaceMatchingResponse faceMatchingResponse = FaceMatchingResponseFactory.buildFaceMatchingResponse(faceGenericResponse, transactionInfo);
        activateFaceAuthIfNeeded(account, faceMatchingResponse.getResponse().getResponseCodeType(), sdkCommonUseCases);
        return faceMatchingResponse;
    }

    private FaceMatchingResponse buildGeneralMatchingResponse(String cutFaceError, Account account, TransactionInfo transactionInfo, AccountUseCases sdkCommonUseCases) {
        FaceMatchingResponse faceMatchingResponse = FaceMatchingResponseFactory.buildGeneralFaceMatchingResponse(cutFaceError, transactionInfo);
        activateFaceAuthIfNeeded(account, faceMatchingResponse.getResponse().getResponseCodeType(), sdkCommonUseCases);
        return faceMatchingResponse;
    }

    /**
     * The JSON produced here becomes the "face_authentication_object" intent extra in
     * startFaceAuthenticationProcess.
     */
    private String serializeTransactionInfo(TransactionInfo transactionInfo) {
        return new Gson().toJson(transactionInfo, TransactionInfo.class);
    }

    /**
     * These are the same three keys that processResultCode clears on registration success; writing
     * null through put is how they are reset.
     */
    private void clearTransactionPreferences() {
        persistence.put("push_subject", null);
        persistence.put("transaction_message", null);
        persistence.put("transactionFace_id", null);
    }

    /**
     * Acts only on the first success. For example, code "1020" with isActiveFaceAuth false clears
     * the keys and sets the flag, while a later "1020" with the flag already true does nothing,
     * and "99" never acts.
     */
    private void activateFaceAuthIfNeeded(Account account, String resultCode, AccountUseCases sdkCommonUseCases) {
        if (resultCode.equals(RESPONSE_CODE_SUCCESS) && !account.isActiveFaceAuth()) {
            clearTransactionPreferences();
            //Aqui, Cuando llego la respuesta de 1020, por primera vez se activa el biometrico
            sdkCommonUseCases.getAccountUseCase().setFaceAuthActive(account, true);
        }
    }

    /**
     * Registration counterpart of activateFaceAuthIfNeeded, without the isActiveFaceAuth check, so
     * every "1020" clears the keys and sets the flag again. Other codes are only logged.
     */
    private void processResultCode(String resultCode, AccountUseCases didSdkContainer, Account account) {
        if (resultCode.equals(RESPONSE_CODE_SUCCESS)) {
            //caso exitoso
            this.persistence.put("push_subject", null);
            this.persistence.put("transaction_message", null);
            this.persistence.put("transactionFace_id", null);
            didSdkContainer.getAccountUseCase().setFaceAuthActive(account, true);
        } else {
            LogUtils.logWarningWithPriority(getClass().getSimpleName(), "processResultCode", String.format(Locale.ENGLISH, "Unknown server code: %s", resultCode), LogMessagePriority.NOT_IMPORTANT_AND_URGENT);
        }
    }

    /**
     * Verifica si en el response existe un mensaje de error
     * @return true si encuentra un mensaje
     */
    private boolean hasErrorMessage(String dataDecoded) {
        boolean hasErrorMessage;
        // The cast throws ClassCastException for valid JSON that is not an object, and malformed
        // text makes the parser throw; neither is caught here or in handleHttpMatchingResponse.
        JsonObject jsonObject = (JsonObject) JsonParser.parseString(dataDecoded);
        // Only the presence of key "m" matters; its value, even JSON null, is not examined.
        hasErrorMessage = jsonObject.has("m");
        return hasErrorMessage;
    }


    /**
     * Envía la solicitud de registro de la cara con la solicitud de transaccion
     */
    public UploadUserFace getUserFaceForTransaction(AccountUseCases sdkCommonUseCases, String accountKey, List facetemplatebytes, String userId, byte[] facefile, String serverUrl) {
        // Only builds the upload payload through the factory; the network request is made by the
        // callers postUserFace and sendFaceAuthenticationProcess.
        UploadUserFace uploadUserFace = this.uploadUserFaceFactory.getUploadUserFace(sdkCommonUseCases, accountKey, facetemplatebytes, userId, facefile, serverUrl);
        return uploadUserFace;
    }

    /**
     * Método que compartirá el resultado del procesamiento de la imagen
     */
    public void onFaceNotFoundListener(FaceMatchingResponse faceMatchingResponse) {
        // With no listener registered, the result is dropped without logging.
        if (faceNotFoundListener != null) {
            faceNotFoundListener.onFaceNotFound(faceMatchingResponse);
        }
    }

    /**
     * It is used to share the results of the biometric authentication process.
     */
    public void onReceiveFaceTransactionServerResponseListener(FaceMatchingResponse faceMatchingResponse) {
        // Lets a result reach the same listener that sendFaceAuthenticationProcess notifies,
        // without a network call.
        if (faceTransactionServerResponseListener != null) {
            faceTransactionServerResponseListener.onFaceTransactionServerResponse(faceMatchingResponse);
        }
    }

    public void onReceivefaceAuthenticationNotification(TransactionInfo transactionInfo) {
        if (faceAuthenticationReceivedListener != null) {
            faceAuthenticationReceivedListener.onFaceTransactionReceived(transactionInfo);
        }
    }

    public void onReceivefaceRegistrationNotification() {
        if (faceRegistrationReceivedListener != null) {
            faceRegistrationReceivedListener.onFaceRegistrationReceived();
        }
    }

    public void onfaceRegistrationOpen() {
        if (faceRegistrationOpenListener != null) {
            faceRegistrationOpenListener.onFaceRegistrationOpen();
        }
    }

    public void onfaceTransactionOpenListener(TransactionInfo transactionInfo) {
        if (faceTransactionOpenListener != null) {
            faceTransactionOpenListener.onFaceTransactionOpen(transactionInfo);
        }
    }

    /**
     * Registra una cara con la solicitud de transaccion
     */
    public void postUserFace(AccountUseCases sdkCommonUseCases, Account account, String userId, byte[] facefile, String serverUrl) {
        // The template list comes from the additional-info store rather than from a parameter,
        // unlike sendFaceAuthenticationProcess.
        String accountKey = AccountKeys.accountKey(account);
        UploadUserFace uploadUserFace = getUserFaceForTransaction(sdkCommonUseCases, accountKey, didSdkContainerRepository.getFaceAdditionalInfo(), userId, facefile, serverUrl);
        try {
            // A new client is created per call; an SDKException thrown by the request is caught at
            // the end and only logged, so no listener hears of it.
            FaceHttpClient faceHttpClient = new FaceHttpClientImp(new MultipartHttpClient());
            FaceRequest faceRequest = new FaceRequest();
            faceRequest.setBodyRequest(uploadUserFace.getEncryptContent());
            faceRequest.setFaceData(uploadUserFace.getFacefile());
            faceRequest.setUrl(uploadUserFace.getServer());
            faceRequest.setFileName(FACE_TEMPLATES);
            HttpResponse response = faceHttpClient.connectionRequest(faceRequest);

            // With no registration listener the response is never validated and processResultCode
            // never runs, so a successful registration does not set the account's face auth flag.
            if (faceRegistrationServerResponseListener != null) {
                if (faceHttpClient.isValidateResponse(response, BusinessResponse.class)) {
                    String resultCode = faceHttpClient.getDataHttpRespose(response, BusinessResponse.class).getResponse().getResponseCodeType();
                    // Account state is updated before the listener is notified, so the listener
                    // already sees face auth active on "1020".
                    this.processResultCode(resultCode, sdkCommonUseCases, account);
                    faceRegistrationServerResponseListener.onFaceRegistrationServerResponse(resultCode);
                } else {
                    // The HTTP status is reported as the result code string; for example, status
                    // 500 reaches the listener as "500".
                    faceRegistrationServerResponseListener.onFaceRegistrationServerResponse("" + response.getHttpCode());
                    LogUtils.logWarningWithPriority(getClass().getSimpleName(), "postUserFace", String.format(Locale.ENGLISH, "Unknown server code: %s", response.getHttpCode()), LogMessagePriority.NOT_IMPORTANT_AND_URGENT);
                }
            } else {
                LogUtils.logWarningWithPriority(getClass().getSimpleName(), "postUserFace", String.format(Locale.ENGLISH, "Unknown server code: %s", response.getHttpCode()), LogMessagePriority.NOT_IMPORTANT_AND_URGENT);
            }

        } catch (SDKException ex) {
            LogUtils.logWarningWithPriority(getClass().getCanonicalName(), "SDKException", ex.getMessage(), LogMessagePriority.IMPORTANT_AND_NOT_URGENT);
        }

    }

    /**
     * Envio del objeto trama al servidor
     */
    public void sendFaceAuthenticationProcess(AccountUseCases sdkCommonUseCases, String accountKey, List facetemplatebytes, String userId, byte[] facefile, String serverUrl, TransactionInfo transactionInfo) {
        // Same request construction as postUserFace, but the templates and the transaction come
        // from the caller.
        UploadUserFace uploadUserFace = getUserFaceForTransaction(sdkCommonUseCases, accountKey, facetemplatebytes, userId, facefile, serverUrl);
        try {

            FaceHttpClient faceHttpClient = new FaceHttpClientImp(new MultipartHttpClient());
            FaceRequest faceRequest = new FaceRequest();
            faceRequest.setBodyRequest(uploadUserFace.getEncryptContent());
            faceRequest.setFaceData(uploadUserFace.getFacefile());
            faceRequest.setUrl(uploadUserFace.getServer());
            faceRequest.setFileName(FACE_TEMPLATES);

            HttpResponse response = faceHttpClient.connectionRequest(faceRequest);

            // As in registration, without a listener the response is neither parsed nor applied to
            // the account.
            if (faceTransactionServerResponseListener != null) {
                // Both conditions are needed: a 200 response that fails validation still takes the
                // error branch and is reported as "200".
                if (response.getHttpCode() == 200 && faceHttpClient.isValidateResponse(response, FaceMatchingResponse.class)) {
                    // The account is taken from transactionInfo, so it must carry the account
                    // whose keys decrypt the reply.
                    FaceMatchingResponse faceMatchingResponse = handleHttpMatchingResponse(response, transactionInfo.getAccount(), transactionInfo, sdkCommonUseCases);
                    // The listener is called twice, first with the code string and then with the
                    // full response object, in that order.
                    faceTransactionServerResponseListener.onFaceTransactionServerResponse(faceMatchingResponse.getResponse().getResponseCodeType());
                    faceTransactionServerResponseListener.onFaceTransactionServerResponse(faceMatchingResponse);
                } else {
                    // Builds a placeholder response so the object callback still receives the
                    // transaction together with the HTTP status as its code.
                    FaceResponse faceResponse = new FaceResponse();
                    faceResponse.setResponseCodeType("" + response.getHttpCode());
                    faceResponse.setResponseCodeTypeDescription("For any other case, or error on the server. A serious error occurred on the server or a communication problem occurred between the application and the server.");
                    GeneralFaceResponse generalFaceResponse = new GeneralFaceResponse();
                    generalFaceResponse.setTransactionInfo(transactionInfo);
                    generalFaceResponse.setResponse(faceResponse);
                    faceTransactionServerResponseListener.onFaceTransactionServerResponse("" + response.getHttpCode());
                    faceTransactionServerResponseListener.onFaceTransactionServerResponse(generalFaceResponse);
                    LogUtils.logWarningWithPriority(getClass().getSimpleName(), "processResultCodeAndGetMessage", String.format(Locale.ENGLISH, "Unknown server code: %s", response.getHttpCode()), LogMessagePriority.NOT_IMPORTANT_AND_URGENT);

                }
            } else {
                LogUtils.logWarningWithPriority(getClass().getSimpleName(), "processResultCodeAndGetMessage", String.format(Locale.ENGLISH, "Unknown server code: %s", response.getHttpCode()), LogMessagePriority.NOT_IMPORTANT_AND_URGENT);
            }


        } catch (SDKException ex) {
            LogUtils.logWarningWithPriority(getClass().getCanonicalName(), "SDKException", ex.getMessage(), LogMessagePriority.IMPORTANT_AND_NOT_URGENT);
        }


    }

    /**
     * Only decryptions that start after this call use the new encryptor.
     */
    public void setEncryptor(CryptoFacade encryptor) {
        this.encryptor = encryptor;
    }

    /**
     * The map is stored in the repository; postUserFace reads it back through
     * getFaceAdditionalInfo on its next call.
     */
    public void setFaceAuthenticationResponseAdditionalInfo(Map<String, String> didSdkContainer) {
        didSdkContainerRepository.setFaceAdditionalInfo(didSdkContainer);
    }

    public void setFaceIDPreferencesFromConfig(String userName, FaceIDReceiveConfig faceIDReceiveConfig, boolean contextHasChange) {
        // The registration listener current at this moment is passed along, so it must be set
        // before this call to receive anything.
        this.facePersistence.setFaceIDPreferencesFromConfig(userName, faceIDReceiveConfig,contextHasChange, faceRegistrationServerResponseListener);
    }

    /**
     * The only listener setter that returns this, which allows chained calls.
     */
    public FaceAuthenticationController setFaceNotFoundListener(FaceNotFoundListener faceNotFoundListener) {
        this.faceNotFoundListener = faceNotFoundListener;
        return this;
    }

    public void setFaceRegistrationOpenListener(FaceRegistrationOpenListener faceRegistrationOpenListener) {
        this.faceRegistrationOpenListener = faceRegistrationOpenListener;
    }

    public void setFaceRegistrationServerResponseListener(FaceRegistrationServerResponseListener faceRegistrationServerResponseListener) {
        this.faceRegistrationServerResponseListener = faceRegistrationServerResponseListener;
    }

    public void setFaceTransactionOpenListener(FaceTransactionOpenListener faceTransactionOpenListener) {
        this.faceTransactionOpenListener = faceTransactionOpenListener;
    }

    public void setFaceTransactionServerResponseListener(FaceTransactionServerResponseListener faceTransactionServerResponseListener) {
        this.faceTransactionServerResponseListener = faceTransactionServerResponseListener;
    }

    public void setfaceAuthenticationRequestListener(FaceTransactionReceivedListener faceAuthenticationReceivedListener) {
        this.faceAuthenticationReceivedListener = faceAuthenticationReceivedListener;
    }

    public void setfaceRegistrationReceivedListener(FaceRegistrationReceivedListener faceRegistrationReceivedListener) {
        this.faceRegistrationReceivedListener = faceRegistrationReceivedListener;
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is required by Android when starting an activity from a context that
     * is not an Activity, such as the application context.
     */
    public void startFaceAuthenticationProcess(TransactionInfo transactionInfo) {
        Intent intent = new Intent(context, FaceAuthenticationActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("face_authentication_object", serializeTransactionInfo(transactionInfo));
        context.startActivity(intent);
    }

    /**
     * Uses the persistence passed in, not the field. If either gesture list is the empty string
     * (matches("") is true only for "") it returns true. Otherwise it compares the two push
     * tokens: old "abc" with new "abc" gives false, new "abd" gives true. matches treats the new
     * token as a regular expression over the whole old token.
     */
    public boolean validateFaceIdTokenConfig(Persistence persistence) {
        // This initial value is overwritten in both branches below.
        boolean response = true;
        String availableRegistrationGestures = persistence.get("FACE_REGISTRATION_GESTURES_AVAILABLE", "");
        String availableAuthenticationGestures = persistence.get("FACE_AUTHENTICATION_GESTURES_AVAILABLE", "");
        if (availableRegistrationGestures.matches("") || availableAuthenticationGestures.matches("")) {
            response = true;
        } else {
            String oldPushToken = persistence.get("push_notification_token_config", "");
            String newPushToken = persistence.get("push_notification_new_token_config", "");
            // Si el token guardado coincide con el nuevo, response = false
            response = !oldPushToken.matches(newPushToken);
        }
        return response;
    }

}
