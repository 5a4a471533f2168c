/*
 * Runs a face-authentication transaction from a JSON TransactionInfo passed in the intent, over a
 * transparent, untitled window that shows only dialogs. onCreate wires the dependencies, then
 * startFlow either asks the user to start or goes straight to fetchServerConfig, which may
 * register the device with the server to load face ID settings before onReceiveServerConfig builds
 * the FaceIDAuthAPI. readIntentAndStart then either shows a server-response dialog whose positive
 * button starts capture, or reports the opened transaction and starts capture at once. Every
 * capture callback ends by finishing the activity, and a successful capture is serialized and
 * handed to the controller under the stored account name. Both dialogs share the canDismiss flag,
 * so a positive click does not close the activity through onDismiss.
 */
package com.selrelix.didm_auth.face_auth.transaction;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import api.constants.CommonConstants;

import app.core.AccountKeys;
import app.di.holder.DidmComponentHolder;
import app.guard.DeviceRegistrationApiImpl;

import com.selrelix.selrelix_sdk.data.local.persistence.api.Persistence;
import com.selrelix.selrelix_sdk.data.local.persistence.api.PersistenceFactory;
import com.selrelix.selrelix_sdk.data.utils.LogMessagePriority;
import com.selrelix.selrelix_sdk.data.utils.LogUtils;
import com.selrelix.selrelix_sdk.encryptor.devicerecognition.api.DeviceRecognition;
import com.selrelix.selrelix_sdk.encryptor.model.AccountPairKey;
import com.selrelix.selrelix_sdk.network.connection.HttpResponse;
import com.selrelix.didm_auth.common.persistence.repository.AdditionalInfoStore;
import com.selrelix.didm_auth.common.registration.utils.KeyPairUtils;
import com.selrelix.didm_auth.common.transaction.TransactionInfo;
import com.selrelix.didm_auth.face_auth.FaceAuthenticationController;
import com.selrelix.didm_auth.face_auth.model.ConfigFaceAuthCreatorFactory;
import com.selrelix.didm_auth.face_auth.model.FaceMatchingResponse;
import com.selrelix.didm_auth.face_auth.model.GeneralFaceResponse;
import com.selrelix.didm_auth.face_auth.registration.listener.FaceIDReceiveConfig;
import com.selrelix.didm_auth.push_auth.compatibility.TransactionTypeResolver;
import com.selrelix.didm_auth.utils.FaceIdConfigParser;
import com.selrelix.didm_auth.utils.MessageDialogBuilder;
import com.selrelix.didm_selfid_sdk.authenticator.FaceIDAuthAPI;
import com.selrelix.didm_selfid_sdk.authenticator.model.FaceIDAuthError;
import com.selrelix.didm_selfid_sdk.authenticator.model.FaceStructure;
import com.selrelix.didm_selfid_sdk.authenticator.model.FaceTemplate;
import com.selrelix.didm_selfid_sdk.liveness.model.Gesture;
import com.selrelix.didm_selfid_sdk.liveness.model.LivenessConfigProperties;
import com.google.gson.Gson;

import crypto.facade.CryptoFacade;

import java.nio.charset.StandardCharsets;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;

import network.protection.AccountUseCases;

/**
 * Implements FaceIDReceiveConfig so it can be the listener given to
 * setFaceIDPreferencesFromConfig; fetchServerConfig also calls onErrorServerConfig and
 * onReceiveServerConfig directly.
 */
public class FaceAuthenticationActivity extends Activity  implements FaceIDReceiveConfig{

    private static final String TAG = FaceAuthenticationActivity.class.getCanonicalName();
    /**
     * Starts true, so closing either dialog by back press or an outside touch finishes the
     * activity; a positive click sets it false first, and the dismiss that follows then leaves the
     * activity open for the next step. Nothing sets it back to true.
     */
    private boolean canDismiss = true;
    private FaceAuthenticationController faceAuthenticationController;
    private Persistence persistence;
    private AccountUseCases accountController;
    private FaceIDAuthAPI api;
    private TransactionInfo transactionInfo;
    private AdditionalInfoStore didSdkContainerRepository;
    private CryptoFacade encryptor;
    private DeviceRecognition deviceRecognition;
    /**
     * Set to the activity itself in onCreate before initDependencies runs; the dialog callbacks
     * cast it back to Activity to finish it, so it must not hold the application context.
     */
    private Context context;
    /**
     * Intent extra whose presence changes the flow: the start dialog is skipped, and after setup a
     * server-response dialog shows this text instead of capture starting at once.
     */
    public static final String TOAST_KEY = "toast";

    /**
     * Returns true only when extras exist and lack TOAST_KEY; with no extras it returns false, so
     * startFlow also skips the start dialog in that case.
     */
    private boolean hasNoToastExtra(){
        Bundle extras = getIntent().getExtras();
        return extras != null && !extras.containsKey(TOAST_KEY);
    }

    private void createFaceIdApi() {
        // Picks a creator by the resolved transaction type and builds the liveness config from
        // stored preferences and the transaction; a null config means capture cannot run, so the
        // activity closes and api stays null, which onReceiveServerConfig checks.
        LivenessConfigProperties livenessConfiguration = ConfigFaceAuthCreatorFactory.getCreator(TransactionTypeResolver.resolve(transactionInfo)).createAuthenticationConfigFaceAuth(persistence,transactionInfo);
        if(livenessConfiguration != null) {
            api = new FaceIDAuthAPI(context, livenessConfiguration) {
                @Override
                public void onError(FaceIDAuthError error) {

                    // Only FACE_NOT_FOUND and PERMISSION_DENY are reported to the controller, as a
                    // GeneralFaceResponse carrying the current transaction; any other error type
                    // closes the activity without a report.
                    switch (error.getErrorType()) {
                        case FACE_NOT_FOUND:
                        case PERMISSION_DENY:
                            FaceMatchingResponse faceMatchingResponse = new GeneralFaceResponse();
                            faceMatchingResponse.setTransactionInfo(transactionInfo);
                            faceAuthenticationController.onFaceNotFoundListener(faceMatchingResponse);
                            break;
                        default:
                            break;
                    }
                    finish();
                }

                @Override
                public void onExit() {
                    finish();
                }

                @Override
                public void onSuccess(FaceStructure faceStructure) {
                    // Only the first template is marked, which assumes the capture returned at
                    // least one; the whole structure, not just that template, is then sent as
                    // UTF-8 JSON.
                    FaceTemplate face = faceStructure.getFaceTemplates().get(0);
                    face.setMock("NEUTRAL");
                    String json = new Gson().toJson(faceStructure);
                    byte[] bytesToSend = fromStringToBytes(json);
                    // The account name is built from the same stored client name and registration
                    // date used in fetchServerConfig, with defaults null and 0 when nothing is
                    // stored.
                    String accountName = AccountKeys.namedKey(persistence.get("push_transaction_client_name", null), persistence.get("push_transaction_client_registration_date", 0L));
                    // With no account under that name the capture is dropped after a warning log;
                    // in both cases the activity finishes.
                    if (accountController.getSessionUseCase().hasAccount(accountName)) {
                        faceAuthenticationController.sendFaceAuthenticationProcess(accountController, accountName, didSdkContainerRepository.getFaceAdditionalInfo(), transactionInfo.getTransactionID(), bytesToSend, transactionInfo.getUrlToResponse(), transactionInfo);
                    } else {
                        LogUtils.logWarningWithPriority(getClass().getCanonicalName(), CommonConstants.accountContainerExceptionName, CommonConstants.invalidAccountMessage, LogMessagePriority.IMPORTANT_AND_NOT_URGENT);
                    }
                    finish();
                }

                @Override
                public void onTimeout(Gesture lastGesture) {
                    finish();
                }

            };
        }else {
            finish();
        }
    }

    /**
     * The persistence instance receives this.context, so onCreate must set that field before
     * calling here; the other dependencies come from the component holder through the application
     * context. parseTransactionInfo also writes the transactionInfo field.
     */
    private void initDependencies(Bundle bundle){
        Context context = getApplicationContext();
        this.persistence = PersistenceFactory.getNewPersistenceInstance(context.getSharedPreferences("preferences", Context.MODE_PRIVATE), this.context);
        this.accountController = DidmComponentHolder.getComponent(context).getAccountUseCases();
        this.transactionInfo = parseTransactionInfo(bundle);
        this.faceAuthenticationController = DidmComponentHolder.getComponent(context).getFaceAuthenticationController();
        this.encryptor = DidmComponentHolder.getComponent(context).getCryptoFacade();
        this.deviceRecognition = DidmComponentHolder.getComponent(context).getDeviceRecognition();
        this.didSdkContainerRepository = DidmComponentHolder.getComponent(context).getAdditionalInfoStore();
    }

    /**
     * Server-response dialog used when the intent carries TOAST_KEY; by then api is built, so the
     * positive button starts face capture, while the negative button or a plain dismiss finishes
     * the activity.
     */
    private void showConfirmDialog(String title, String message, String positiveButtonText, String negativeButtonText) {
        MessageDialogBuilder.create(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveText(positiveButtonText)
                .setNegativeText(negativeButtonText)
                .setCallback(new MessageDialogBuilder.DialogCallback() {
                    @Override
                    public void onNegativeClick(AlertDialog dialog) {
                        dialog.dismiss();
                        ((Activity)context).finish();
                    }

                    @Override
                    public void onDismiss() {
                        if(canDismiss) {
                            ((Activity)context).finish();
                        }
                    }

                    @Override
                    public void onPositiveClick(AlertDialog dialog) {
                        // Cleared before dismiss so onDismiss does not finish the activity that
                        // capture now runs in.
                        canDismiss = false;
                        api.start();
                        dialog.dismiss();
                    }
                }).build().show();
    }

    // Loads the face ID configuration from the server when a token config is present; otherwise starts directly.
    private void fetchServerConfig(){
        // Once a client name is stored, the flow continues only through the listener passed to
        // setFaceIDPreferencesFromConfig; the non-OK, missing-account and exception branches close
        // the activity through onErrorServerConfig.
        if(faceAuthenticationController.validateFaceIdTokenConfig(persistence)) {
            String publicKeyIdName = persistence.get("push_transaction_client_name", null);
            long timestamp = persistence.get("push_transaction_client_registration_date", 0L);
            if (publicKeyIdName != null) {
                try {
                    String accountName = AccountKeys.namedKey(publicKeyIdName, timestamp);
                    if (accountController.getSessionUseCase().hasAccount(accountName)) {

                        // The casts assume RSA keys; the local pair holds the account's own public
                        // and private keys, the server pair only the server public key, and a key
                        // of another type throws into the catch below.
                        RSAPrivateKey privateKeyLocal = (RSAPrivateKey) accountController.getSessionUseCase().getPrivateKey(accountName);
                        AccountPairKey localPairKey = KeyPairUtils.createPairKey((RSAPublicKey) accountController.getSessionUseCase().getPublicKey(accountName), privateKeyLocal);
                        AccountPairKey server = KeyPairUtils.createPairKey((RSAPublicKey) accountController.getSessionUseCase().getServerPublicKey(accountName));
                        String notificationKey = persistence.get("push_notification_key", "");
                        String faceIdEncrypted = persistence.get("push_notification_url_config", "");
                        // The stored config value is decrypted with the stored notification key
                        // read as hex, and the result is the first argument to registerDevice; a
                        // decryption failure lands in the catch.
                        String decrypted = encryptor.decryptWithHexKey(faceIdEncrypted, notificationKey);
                        DeviceRegistrationApiImpl requestDeviceTask = new DeviceRegistrationApiImpl(deviceRecognition, encryptor);

                        HttpResponse httpResponse = requestDeviceTask.registerDevice(decrypted, server, localPairKey);
                        // Needs both the OK status code and a non-null body; an OK code with no
                        // data is handled as an error.
                        if (httpResponse.getHttpCode() == DeviceRegistrationApiImpl.okStatusCode && httpResponse.getData() != null) {
                            faceAuthenticationController.setFaceIDPreferencesFromConfig(FaceIdConfigParser.parse(httpResponse.getData()), this,false);
                        } else {
                            Log.d("DID_AUTH_SDK", "Code http is invalid " + httpResponse.getHttpCode() + " " + httpResponse.getMessage());
                            onErrorServerConfig();
                        }
                    } else {
                        LogUtils.logWarningWithPriority(getClass().getCanonicalName(), CommonConstants.accountContainerExceptionName, CommonConstants.invalidAccountMessage, LogMessagePriority.IMPORTANT_AND_NOT_URGENT);
                        onErrorServerConfig();
                    }
                }catch (Exception e){
                    Log.e(TAG,e.getMessage(),e);
                    onErrorServerConfig();
                }
                // Keeps every branch above from falling through to onReceiveServerConfig, so after
                // a successful request the flow goes on only through the listener.
                return;
            }
        }
        // Reached when token config validation fails or no client name is stored, so capture goes
        // ahead with the settings already stored.
        onReceiveServerConfig();
    }

    /**
     * For example, extras holding only face_authentication_object show the start dialog; extras
     * that also hold TOAST_KEY go to fetchServerConfig now and show the confirm dialog later; no
     * extras at all go straight to fetchServerConfig.
     */
    private void startFlow(){
        if(hasNoToastExtra()){
            showStartDialogOnUiThread();
        }else{
            fetchServerConfig();
        }
    }

    /**
     * Shows the transaction subject and message, with button labels read from persistence and
     * placeholder defaults; the positive click clears canDismiss and runs fetchServerConfig before
     * the dialog is dismissed.
     */
    private void showStartDialog() {
        MessageDialogBuilder.create(context)
                .setTitle(transactionInfo.getSubject())
                .setMessage(transactionInfo.getMessage())
                .setPositiveText(this.persistence.get("BUTTON_START_FACE_PROCESS_TEXT", "<FaceRegistrationViewProperties.BUTTON_START_FACE_PROCESS_TEXT>"))
                .setNegativeText(this.persistence.get("BUTTON_CANCEL_FACE_PROCESS_TEXT", "<FaceRegistrationViewProperties.BUTTON_CANCEL_FACE_PROCESS_TEXT>"))
                .setCallback(new MessageDialogBuilder.DialogCallback() {
                    @Override
                    public void onNegativeClick(AlertDialog dialog) {
                        dialog.dismiss();
                        ((Activity)context).finish();
                    }

                    @Override
                    public void onDismiss() {
                        if(canDismiss) {
                            ((Activity)context).finish();
                        }
                    }

                    @Override
                    public void onPositiveClick(AlertDialog dialog) {
                        canDismiss = false;
                        fetchServerConfig();
                        dialog.dismiss();
                    }
                }).build().show();
    }

    /**
     * With a bundle, overwrites the field from the face_authentication_object extra; a missing key
     * gives an empty string, which Gson turns into null. Without a bundle it returns the field
     * unchanged, which is null during onCreate.
     */
    private TransactionInfo parseTransactionInfo(Bundle extras) {
        if (extras != null) {
            String stringExtra = extras.getString("face_authentication_object", "");
            transactionInfo = new Gson().fromJson(stringExtra, TransactionInfo.class);
        }
        return transactionInfo;
    }


    /**
     * Parses the extra again, replacing the transactionInfo set in initDependencies; the api
     * callbacks read the field through the activity, so they see this value.
     */
    private void readIntentAndStart() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String stringExtra = extras.getString("face_authentication_object", "");
            transactionInfo = new Gson().fromJson(stringExtra, TransactionInfo.class);

            // The toast case stops here, and capture starts only from the confirm dialog's
            // positive button.
            if (extras.containsKey(TOAST_KEY)) {
                String title = persistence.get("FACE_REGISTRATION_SERVER_RESPONSE_DIALOG_TITLE", "<FaceRegistrationViewProperties.SERVER_RESPONSE_DIALOG_TITLE>");
                String message = extras.getString(TOAST_KEY);
                String positiveButton = persistence.get("FACE_REGISTRATION_SERVER_RESPONSE_DIALOG_OK", "<FaceRegistrationViewProperties.SERVER_RESPONSE_DIALOG_OK>");
                showConfirmDialogOnUiThread(title, message, positiveButton, null);
                return;
            } else {
                // The controller is told the transaction is open only when it has an ID; capture
                // starts either way.
                if (transactionInfo.getTransactionID() != null) {
                    faceAuthenticationController.onfaceTransactionOpenListener(transactionInfo);
                }
            }
        } else if (transactionInfo == null) {
            // Without extras there is no transaction to answer, so the activity closes.
            finish();
            return;
        } else if (transactionInfo.getTransactionID() != null) {
            faceAuthenticationController.onfaceTransactionOpenListener(transactionInfo);
        }
        // Reached for extras without TOAST_KEY, or for no extras with a transaction already set.
        api.start();
    }

    private void showConfirmDialogOnUiThread(String title, String message, String positiveButtonText, String negativeButtonText) {
        // runOnUiThread runs the dialog at once when already on the UI thread and posts it
        // otherwise, so any caller thread can use this.
        runOnUiThread(() -> showConfirmDialog(title,message,positiveButtonText,negativeButtonText));
    }

    private void configureWindow(){
        // requestFeature must be called before any content is added to the window, which is why it
        // runs in onCreate ahead of startFlow and its dialogs.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    }

    private void showStartDialogOnUiThread(){
        runOnUiThread(this::showStartDialog);
    }

    public byte[] fromStringToBytes(String data) {
        return data.getBytes(StandardCharsets.UTF_8);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The portrait lock is applied only below API 26; from that level on, the orientation is
        // left unset here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        Bundle extras = getIntent().getExtras();
        context = this;
        initDependencies(extras);
        configureWindow();
        startFlow();

    }

    @Override
    public void onErrorServerConfig() {
        finish();
    }

    @Override
    public void onReceiveServerConfig() {
        // createFaceIdApi finishes the activity and leaves api null when no liveness config
        // exists, so the null check stops here instead of starting capture.
        createFaceIdApi();
        if (api == null) {
            return;
        }
        readIntentAndStart();
    }
}
