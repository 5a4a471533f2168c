/*
 * Registers a device in two HTTP steps from a URL that carries a code= parameter, and reports the
 * outcome through two optional channels. startRegistration checks the URL and runs
 * FirstStepRegistrar, then stores the parsed response in a KeyPairProvider created for that run.
 * completeRegistration runs SecondStepRegistrar, merges both responses, saves the account through
 * the inherited saveAccount and signals success. Each failure branch calls reportResultCode, which
 * forwards a numeric code to the listener, and handleSdkException, which passes an exception to
 * the EnrollmentResultHandler and logs it. The listener and the handler are set through their own
 * methods, and a notification is dropped when its target is null.
 */
package com.selrelix.didm_auth.common.registration;

import android.content.Context;
import android.text.TextUtils;

import com.selrelix.selrelix_sdk.data.local.persistence.api.Persistence;
import com.selrelix.selrelix_sdk.data.remote.legacy.api.NetworkController;
import com.selrelix.selrelix_sdk.data.utils.LogMessagePriority;
import com.selrelix.selrelix_sdk.data.utils.LogUtils;
import com.selrelix.selrelix_sdk.encryptor.devicerecognition.api.DeviceRecognition;
import com.selrelix.selrelix_sdk.encryptor.exceptions.SDKException;
import com.selrelix.selrelix_sdk.encryptor.model.AccountPairKey;
import com.selrelix.selrelix_sdk.network.connection.HttpResponse;
import com.selrelix.didm_auth.common.connection.HttpPostClient;
import com.selrelix.didm_auth.common.handler.EnrollmentResultHandler;
import com.selrelix.didm_auth.common.registration.listener.DeviceRegistrationServerResponseListener;
import com.selrelix.didm_auth.common.registration.model.RegistrationServerResponse;
import com.selrelix.didm_auth.common.registration.model.response.FirstStepRegistrationResponse;
import com.selrelix.didm_auth.common.registration.model.response.SecondStepRegistrationResponse;
import com.selrelix.didm_auth.common.registration.payload.QRCodeRegistrationContent;
import com.selrelix.didm_auth.common.registration.payload.response.RegisterDeviceResponse;
import com.selrelix.didm_auth.common.registration.payload.response.ResponseCode;
import com.selrelix.didm_auth.common.registration.payload.response.ServiceDefinition;
import com.selrelix.didm_auth.common.registration.utils.DeviceKeyProvider;
import com.selrelix.didm_auth.common.registration.utils.KeyPairProvider;
import com.selrelix.token.tokens.api.TokensControllerCore;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import crypto.facade.CryptoFacade;
import device.DeviceInfo;
import app.protect.ErrorCode;
import app.core2.SdkCodeException;
import app.core2.SdkFailureException;
import app.core2.SdkStatusException;
import exceptions.SdkUrlException;
import app.registration.FirstStepRegistrar;
import app.registration.SecondStepRegistrar;
import network.protection.AccountUseCases;

import java.util.Date;

/**
 * Class with basic registration methods to register a device from a registration URL in two steps.
 * - isValidRegistrationUrl
 * - startRegistration
 * - startRegistrationWithHandler
 */
public class DeviceRegistration extends BaseRegistration implements RegistrationController, RegistrationCallbacks {

    private static final String HTTP_SCHEME = "http";
    private static final String CODE_PARAM = "code=";
    final AccountUseCases accountStore3;

    /**
     * Stays null when the constructor receives none; otherwise this instance has been passed to
     * its register method.
     */
    ControllerRegistrar callback = null;
    private EnrollmentResultHandler resultHandler;
    private final HttpPostClient connectionManager;

    public DeviceRegistration(Context context,
                              DeviceRecognition deviceRecognition,
                              CryptoFacade keyProvider,
                              AccountUseCases accountStore,
                              Persistence persistence,
                              TokensControllerCore tokensController,
                              NetworkController networkController,
                              Gson gson,
                              DeviceKeyProvider registrationUtils,
                              ControllerRegistrar callback,
                              DeviceInfo configStore,
                              HttpPostClient connectionManager) {
        super(context, deviceRecognition, keyProvider, accountStore, persistence, tokensController, networkController, gson, registrationUtils, configStore);
        // register receives this before accountStore3 and connectionManager are assigned in the
        // lines below.
        if (callback != null) {
            this.callback = callback;
            this.callback.register(this);
        }
        // Holds the same AccountUseCases reference as the inherited accountStore field.
        this.accountStore3 = accountStore;

        this.connectionManager = connectionManager;
    }

    /**
     * Build a registration response from the first and second step registration response
     *
     * @return registration response based on first and second step responses
     */
    private RegisterDeviceResponse buildRegistrationResponse(FirstStepRegistrationResponse firstStepRegistrationResponse, SecondStepRegistrationResponse secondStepRegistrationResponse) {
        // The merged response always reports SUCCESS with an empty description, since it is built
        // only on the path where the second step passed its checks.
        RegisterDeviceResponse registrationResponse = new RegisterDeviceResponse();
        registrationResponse.setResponse(new ResponseCode());
        registrationResponse.getResponse().setResponseCodeType(RegistrationServerResponse.SUCCESS.getValue());
        registrationResponse.getResponse().setResponseCodeTypeDescription("");

        // Service definition
        registrationResponse.setServiceDefinition(new ServiceDefinition());
        // Additional definitions, authentication factors and organization name come from the
        // second-step response, and only the security definition comes from the first. saveAccount
        // later reads the first two lists to store inbox URLs.
        registrationResponse.getServiceDefinition().setAdditionalDefinitions(secondStepRegistrationResponse.getServiceDefinition().getAdditionalDefinitions());
        registrationResponse.getServiceDefinition().setAuthenticationFactors(secondStepRegistrationResponse.getServiceDefinition().getAuthenticationFactors());
        registrationResponse.getServiceDefinition().setOrganizationName(secondStepRegistrationResponse.getServiceDefinition().getOrganizationName());
        registrationResponse.getServiceDefinition().setSecurityDefinition(firstStepRegistrationResponse.getSecurityDefinition());

        return registrationResponse;
    }

    /**
     * Reports the result code and an SDK exception for a failed http response
     */
    private void handleHttpError(HttpResponse httpResponse) {
        // A positive code other than the two success codes is reported as it is, with an
        // SdkFailureException carrying the response message. All other cases go to the else
        // branch. Code 0 means unreachable, and a negative code, or a success code whose body
        // failed isValidResponse, becomes a parsing-body error. Both of these report SDK_ERROR,
        // after the exception is handled rather than before.
        if (httpResponse.getHttpCode() > 0 && httpResponse.getHttpCode() != Integer.parseInt(RegistrationServerResponse.SUCCESS.getValue()) && httpResponse.getHttpCode() != Integer.parseInt(RegistrationServerResponse.SUCCESS_OPERATION.getValue())) {
            reportResultCode(httpResponse.getHttpCode());
            handleSdkException(new SdkFailureException(httpResponse.getMessage(), httpResponse.getHttpCode()));

        } else {
            // Server unreachable
            if (httpResponse.getHttpCode() == 0) {
                handleSdkException(new SdkStatusException(ErrorCode.ERROR_UNREACHABLE.getName(), ErrorCode.ERROR_UNREACHABLE.getCode()));
            } else {
                handleSdkException(new SdkCodeException(ErrorCode.ERROR_PARSING_BODY.getName(), ErrorCode.ERROR_PARSING_BODY.getCode()));
            }
            reportResultCode(Integer.parseInt(RegistrationServerResponse.SDK_ERROR.getValue()));
        }

    }

    /**
     * Second step of the registration
     */
    private void completeRegistration(String url, int registrationMethod, KeyPairProvider keyPairProvider, FirstStepRegistrationResponse firstStepRegistrationResponse) {
        SecondStepRegistrar secondStepRegistrar = new SecondStepRegistrar(deviceRecognition, keyProvider, gson, configStore, connectionManager);
        HttpResponse httpResponse = null;

        // A failure here reports SDK_ERROR and ERROR_KEYS and ends the second step.
        try {
            // Returning after the catch keeps httpResponse null from reaching the checks below.
            // The caller then receives the SDK_ERROR code and an ERROR_KEYS exception.
            httpResponse = secondStepRegistrar.startRegistration(url, keyPairProvider);
        } catch (SDKException exc) {
            reportResultCode(Integer.parseInt(RegistrationServerResponse.SDK_ERROR.getValue()));
            handleSdkException(new SdkCodeException(ErrorCode.ERROR_KEYS.getName(), ErrorCode.ERROR_KEYS.getCode()));
            return;
        }

        // Uses the same success test as the first step: the code must equal SUCCESS or
        // SUCCESS_OPERATION, and the registrar must accept the body. Otherwise handleHttpError
        // chooses what to report.
        if (httpResponse != null) {
            // Check http error on second step
            if ((httpResponse.getHttpCode() == Integer.parseInt(RegistrationServerResponse.SUCCESS.getValue()) ||
                    httpResponse.getHttpCode() == Integer.parseInt(RegistrationServerResponse.SUCCESS_OPERATION.getValue())) &&
                    secondStepRegistrar.isValidResponse(httpResponse)) {

                SecondStepRegistrationResponse secondStepRegistrationResponse = secondStepRegistrar
                        .getDataHttpRespose(httpResponse, SecondStepRegistrationResponse.class);

                // Both key pairs are looked up by the same url that startRegistration passed to
                // storeResponse.
                AccountPairKey pairKey = keyPairProvider.getPairKey(url);
                // accountPairKey goes to onAccountReady as qrCodePairKeys and pairKey as keys. The
                // registration date is the current time in epoch milliseconds.
                AccountPairKey accountPairKey = keyPairProvider.getAccountPairKey(url);

                // Build final registration response
                RegisterDeviceResponse registrationResponse = buildRegistrationResponse(firstStepRegistrationResponse, secondStepRegistrationResponse);
                // Store account result
                this.onAccountReady(accountPairKey, new Date().getTime(), url, registrationResponse, registrationMethod, pairKey);

                // The account is saved first, then the listener receives the SUCCESS code, then
                // the handler's onSuccess runs.
                reportResultCode(Integer.parseInt(registrationResponse.getResponse().getResponseCodeType()));
                notifySuccess();

            } else {
                this.handleHttpError(httpResponse);
            }

        } else {
            // A null second-step response is reported as SDK_ERROR together with a parsing-body
            // exception.
            reportResultCode(Integer.parseInt(RegistrationServerResponse.SDK_ERROR.getValue()));
            handleSdkException(new SdkCodeException(ErrorCode.ERROR_PARSING_BODY.getName(), ErrorCode.ERROR_PARSING_BODY.getCode()));
        }
    }

    public void notifySuccess() {
        // Without a handler set through startRegistrationWithHandler, success is signalled only
        // through the listener's code.
        if (resultHandler != null) {
            resultHandler.onSuccess();
        }
    }

    boolean isValidRegistrationUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (!url.toLowerCase().contains("http")) {
            return false;
        }
        String code = null;
        final int index = url.indexOf(CODE_PARAM);
        if (index >= 0) {
            code = url.substring(index + CODE_PARAM.length());
        }
        if (code != null && !code.equals("")) {
            return true;
        }
        return false;
    }

    @Override
    public QRCodeRegistrationContent parseQrContent(String qrContent) {
        try {
            // Malformed JSON is caught, and a null or incomplete parse falls through to EMPTY.
            // Content is returned only when u is non-empty and l is non-negative, so callers can
            // tell failure by comparing with EMPTY.
            QRCodeRegistrationContent qrCodeString = this.gson.fromJson(qrContent, QRCodeRegistrationContent.class);
            if (qrCodeString != null && !TextUtils.isEmpty(qrCodeString.u) && qrCodeString.l >= 0) {
                return qrCodeString;
            }
        } catch (JsonSyntaxException ignored) {

        }
        return QRCodeRegistrationContent.EMPTY;
    }

    @Override
    public void onServiceError() {
        if (this.listener != null) {
            // Sends the SERVICE_ERROR value as a string, the same channel reportResultCode uses
            // for numeric codes.
            listener.onRegistrationServerResponse(RegistrationServerResponse.SERVICE_ERROR.getValue());
        }
    }

    @Override
    public void reportResultCode(int errorCode) {

        if (this.listener != null) {
            // Codes reach the listener as decimal strings; with no listener set, the code is
            // dropped.
            listener.onRegistrationServerResponse(String.valueOf(errorCode));
        }
    }

    public void handleSdkException(SDKException sdkException) {
        // The handler is notified before the warning is logged, and the log is written even when
        // no handler is set.
        if (resultHandler != null) {
            resultHandler.onFailure(sdkException);
        }

        LogUtils.logWarningWithPriority(this.getClass().getCanonicalName(), sdkException.getClass().getName(), sdkException.getMessage(), LogMessagePriority.IMPORTANT_AND_NOT_URGENT);
    }

    @Override
    public void onAccountReady(AccountPairKey qrCodePairKeys, long registrationDate, String userBaseUrl, RegisterDeviceResponse serverResponse, int registrationMethod, AccountPairKey keys) {
        // Passes every argument to the inherited saveAccount in the same order.
        this.saveAccount(qrCodePairKeys, registrationDate, userBaseUrl, serverResponse, registrationMethod, keys);
    }

    @Override
    public void startRegistration(String url, int registrationMethod) {
        // A URL that fails validation never reaches the network: it reports MISSING_PARAMETER and
        // an SdkUrlException.
        if (this.isValidRegistrationUrl(url)) {
            // A fresh KeyPairProvider for each run carries the first-step response and key pairs
            // into completeRegistration.
            KeyPairProvider keyPairProvider = new KeyPairProvider();
            FirstStepRegistrar firstStepRegistrar = new FirstStepRegistrar(deviceRecognition, keyProvider, gson, this.registrationUtils, keyPairProvider, connectionManager);
            HttpResponse httpResponse = firstStepRegistrar.startRegistration(url);

            // Check http error on first step
            if ((httpResponse.getHttpCode() == Integer.parseInt(RegistrationServerResponse.SUCCESS.getValue()) ||
                    httpResponse.getHttpCode() == Integer.parseInt(RegistrationServerResponse.SUCCESS_OPERATION.getValue())) &&
                    firstStepRegistrar.isValidResponse(httpResponse)) {

                FirstStepRegistrationResponse firstStepRegistrationResponse = firstStepRegistrar
                        .getDataHttpRespose(httpResponse, FirstStepRegistrationResponse.class);

                // Storing the parsed first-step response under the url must come before
                // completeRegistration, which reads both key pairs by that url.
                keyPairProvider.storeResponse(url, firstStepRegistrationResponse);

                this.completeRegistration(url, registrationMethod, keyPairProvider, firstStepRegistrationResponse);

            } else {
                this.handleHttpError(httpResponse);
            }

        } else {
            reportResultCode(Integer.parseInt(RegistrationServerResponse.MISSING_PARAMETER.getValue()));
            handleSdkException(new SdkUrlException(ErrorCode.ERROR_URL.getName(), ErrorCode.ERROR_URL.getCode()));
        }
    }

    @Override
    public void startRegistrationWithHandler(String url, int registrationMethod, EnrollmentResultHandler resultHandler) {
        // The handler stays set after this run, so a later plain startRegistration call also
        // reports to it.
        this.resultHandler = resultHandler;
        startRegistration(url, registrationMethod);
    }

    @Override
    public void setDeviceRegistrationServerResponseListener(DeviceRegistrationServerResponseListener listener) {
        // Replaces any earlier listener; passing null silences all result codes.
        this.listener = listener;
    }

}
