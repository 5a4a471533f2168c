/*
 * Runs face enrollment for a transaction that arrives as JSON in the launching intent. onCreate
 * takes its dependencies from the DIDM component and parses and persists the transaction. It then
 * either shows a start dialog (extras present without a "toast" key) or goes straight to
 * fetchServerConfig. That method may register the device with the stored account keys and hand the
 * returned face config to the controller, or it calls onReceiveServerConfig directly.
 * onReceiveServerConfig builds the FaceIDAuthAPIListener, and handleIntent then starts capture or
 * first shows a server message. The listener reports results to the controller and ends each
 * outcome by calling close.
 */
package com.selrelix.didm_auth.face_auth.registration;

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

import com.selrelix.selrelix_sdk.data.local.persistence.api.Persistence;
import com.selrelix.selrelix_sdk.data.local.persistence.api.PersistenceFactory;
import com.selrelix.selrelix_sdk.encryptor.devicerecognition.api.DeviceRecognition;
import com.selrelix.selrelix_sdk.encryptor.exceptions.SDKException;
import com.selrelix.selrelix_sdk.encryptor.model.AccountPairKey;
import com.selrelix.selrelix_sdk.network.connection.HttpResponse;
import com.selrelix.didm_auth.common.registration.utils.KeyPairUtils;
import com.selrelix.didm_auth.common.transaction.TransactionInfo;
import com.selrelix.didm_auth.face_auth.FaceAuthenticationController;
import com.selrelix.didm_auth.face_auth.model.ConfigFaceAuthCreatorFactory;
import com.selrelix.didm_auth.face_auth.registration.listener.FaceIDAuthAPIListener;
import com.selrelix.didm_auth.face_auth.registration.listener.FaceIDReceiveConfig;
import com.selrelix.didm_auth.push_auth.compatibility.TransactionTypeResolver;
import com.selrelix.didm_auth.utils.FaceIdConfigParser;
import com.selrelix.didm_auth.utils.MessageDialogBuilder;
import com.selrelix.didm_selfid_sdk.authenticator.FaceIDAuthAPI;
import com.selrelix.didm_selfid_sdk.liveness.model.LivenessConfigProperties;
import com.google.gson.Gson;

import network.protection.AccountUseCases;
import app.di.holder.DidmComponentHolder;
import crypto.facade.CryptoFacade;
import app.guard.DeviceRegistrationApiImpl;
import app.core.AccountKeys;

import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;

public class FaceRegistrationActivity extends Activity implements FaceIDReceiveConfig, FaceRegistrationContract.View {

    private static final String TAG = FaceRegistrationActivity.class.getName();
    /**
     * Intent extra key. When present, its value is the text of the server response dialog and the
     * start dialog is skipped.
     */
    public static final String TOAST = "toast";
    private Context context;
    private Persistence persistence;
    private TransactionInfo transactionInfo;
    private FaceIDAuthAPI api;
    private CryptoFacade encryptor;
    private AccountUseCases accountController;
    /**
     * Starts true so that a plain dismiss finishes the activity. A positive click sets it to false
     * before dismissing, so the dialog closing does not end the activity while the flow continues.
     */
    private boolean canDismiss = true;
    private FaceAuthenticationController faceAuthenticationController;
    private DeviceRecognition deviceRecognition;

    /**
     * True only when extras exist and lack the toast key. With no extras at all it returns false,
     * so checkAndStart skips the start dialog and fetches config directly.
     */
    private boolean hasNoToastExtra() {
        if (getIntent().getExtras() == null) {
            return false;
        }
        return !getIntent().getExtras().containsKey(TOAST);
    }

    /**
     * The config creator is chosen from the transaction type resolved from transactionInfo, so
     * initDependencies must have parsed it first. A null config finishes the activity and leaves
     * api null, which onReceiveServerConfig checks before going on.
     */
    private void initFaceIdApi() {
        LivenessConfigProperties configFaceAuth = ConfigFaceAuthCreatorFactory
                .getCreator(TransactionTypeResolver.resolve(transactionInfo))
                .createRegistrationConfigFaceAuth(persistence, transactionInfo);

        if (configFaceAuth != null) {
            api = new FaceIDAuthAPIListener(context, configFaceAuth, this, transactionInfo, persistence,
                    faceAuthenticationController, accountController);
        } else {
            finish();
        }
    }

    /**
     * Method used to initialize all objects needed for this activity and get them from the DIDM SDK component.
     *
     * @param extras the bundle with incoming transaction request information.
     */
    private void initDependencies(Bundle extras) {
        Context applicationContext = getApplicationContext();

        persistence = PersistenceFactory.getNewPersistenceInstance(
                getApplicationContext().getSharedPreferences("preferences", Context.MODE_PRIVATE), context);

        encryptor = DidmComponentHolder.getComponent(applicationContext).getCryptoFacade();

        accountController = DidmComponentHolder.getComponent(applicationContext).getAccountUseCases();

        // This must come after persistence and encryptor are assigned, because
        // parseTransactionInfo writes the transaction fields to persistence and encrypts the
        // config URL with the encryptor.
        transactionInfo = parseTransactionInfo(extras);

        faceAuthenticationController = DidmComponentHolder
                .getComponent(applicationContext).getFaceAuthenticationController();
        deviceRecognition = DidmComponentHolder
                .getComponent(applicationContext).getDeviceRecognition();
    }

    /**
     * Unlike the start dialog, the positive button here calls api.start directly, so api must
     * already be built. denyLabel may be null, which is what handleIntent passes.
     */
    private void showServerResponseDialog(String title, String message, String okLabel, String denyLabel) {
        MessageDialogBuilder.create(context).setTitle(title).setMessage(message)
                .setPositiveText(okLabel).setNegativeText(denyLabel)
                .setCallback(new MessageDialogBuilder.DialogCallback() {
                    @Override
                    public void onDismiss() {
                        if (canDismiss) {
                            ((Activity) context).finish();
                        }
                    }

                    @Override
                    public void onNegativeClick(AlertDialog dialog) {
                        dialog.dismiss();
                        ((Activity) context).finish();
                    }

                    @Override
                    public void onPositiveClick(AlertDialog dialog) {
                        // Cleared before dismiss so that onDismiss does not finish the activity
                        // while capture starts.
                        canDismiss = false;
                        api.start();
                        dialog.dismiss();
                    }
                })
                .build().show();
    }

    /**
     * With a valid face token config and a stored client name, the config comes from a device
     * registration call and is applied through the controller with this activity passed as
     * receiver; on that path this method never calls onReceiveServerConfig itself. In every other
     * case, including a missing client name, control falls through to onReceiveServerConfig.
     */
    private void fetchServerConfig() {
        // With a stored account, the face config is requested from the server using the account keys.
        if (faceAuthenticationController.validateFaceIdTokenConfig(persistence)) {
            String clientName =
                    persistence.get("push_transaction_client_name", null);
            long clientRegistrationDate =
                    persistence.get("push_transaction_client_registration_date", 0L);
            if (clientName != null) {
                try {
                    // Name and date are the values parseTransactionInfo stored. The date falls
                    // back to 0 when it was never written.
                    String accountId = AccountKeys.namedKey(clientName, clientRegistrationDate);
                    boolean hasSession = accountController.getSessionUseCase().hasSession(accountId);
                    if (hasSession) {
                        RSAPrivateKey rsaPrivateKey = (RSAPrivateKey) accountController.getSessionUseCase()
                                .getPrivateKey(accountId);
                        RSAPublicKey rsaPublicKey = (RSAPublicKey) accountController.getSessionUseCase()
                                .getPublicKey(accountId);
                        AccountPairKey accountPairKey = KeyPairUtils.createAccountPairKey(rsaPublicKey, rsaPrivateKey);
                        RSAPublicKey secondaryPublicKey = (RSAPublicKey) accountController.getSessionUseCase()
                                .getSecondaryPublicKey(accountId);
                        // The secondary pair is built from a public key only.
                        AccountPairKey secondaryKeys = KeyPairUtils.createAccountPairKey(secondaryPublicKey);

                        String notificationKey = persistence.get("push_notification_key", "");
                        String notificationUrlKey = persistence.get("push_notification_url_config", "");
                        // parseTransactionInfo encrypted this URL with the key stored beside it.
                        // Both read as empty strings if they were never written.
                        notificationUrlKey = encryptor.decryptWithHexKey(notificationUrlKey, notificationKey);
                        DeviceRegistrationApiImpl deviceUpdateApi = new DeviceRegistrationApiImpl(deviceRecognition, encryptor);
                        HttpResponse registerDevice = deviceUpdateApi.registerDevice(notificationUrlKey,
                                secondaryKeys, accountPairKey);
                        // A non-OK code or an empty body counts as failure: it is logged, no
                        // config is applied and the activity closes.
                        if (registerDevice.getHttpCode() != DeviceRegistrationApiImpl.okStatusCode || registerDevice.getData() == null) {
                            Log.d("DID_AUTH_SDK", "Code http is invalid " + registerDevice.getHttpCode() + " " + registerDevice.getMessage());
                            onErrorServerConfig();
                            return;
                        } else {
                            faceAuthenticationController.
                                    setFaceIDPreferencesFromConfig(FaceIdConfigParser.parse(registerDevice.getData()),
                                            this, true);
                        }

                    } else {
                        // With no session for the account, no config is fetched and the activity
                        // closes.
                        onErrorServerConfig();
                    }
                    return;
                } catch (Exception ex) {
                    // Any failure here, including a key of an unexpected type failing the RSA
                    // casts, is logged and closes the activity.
                    Log.e(TAG, ex.getMessage(), ex);
                    onErrorServerConfig();
                    return;
                }
            }
        }

        onReceiveServerConfig();
    }

    /**
     * Launches with a toast extra or with no extras skip the start dialog.
     */
    private void checkAndStart() {
        if (hasNoToastExtra()) {
            showStartDialogOnUiThread();
        } else {
            fetchServerConfig();
        }
    }

    /**
     * Title and message come from the transaction. Button labels come from persistence, with
     * placeholder text as defaults. The positive button fetches the config; the negative button,
     * or a dismiss before any positive click, finishes the activity.
     */
    private void showStartDialog() {
        MessageDialogBuilder.create(context).setTitle(transactionInfo.getSubject())
                .setMessage(transactionInfo.getMessage())
                .setPositiveText(persistence.get("BUTTON_START_FACE_PROCESS_TEXT",
                        "<FaceRegistrationViewProperties.BUTTON_START_FACE_PROCESS_TEXT>"))
                .setNegativeText(persistence.get("BUTTON_CANCEL_FACE_PROCESS_TEXT",
                        "<FaceRegistrationViewProperties.BUTTON_CANCEL_FACE_PROCESS_TEXT>"))
                .setCallback(new MessageDialogBuilder.DialogCallback() {
                    @Override
                    public void onDismiss() {
                        if (canDismiss) {
                            ((Activity) context).finish();
                        }
                    }

                    @Override
                    public void onNegativeClick(AlertDialog dialog) {
                        dialog.dismiss();
                        ((Activity) context).finish();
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
     * Method used to parse the transaction information contained on bundle passed in the activity intent.
     * <br/>
     * It also saves the received parameters on preferences.
     *
     * @return <code>TransactionInfo</code> the transaction parsed object.
     */
    private TransactionInfo parseTransactionInfo(Bundle extras) {
        // With null extras the current field is returned unchanged, which is null on a fresh
        // activity. The stored client name and date are read later by fetchServerConfig and by the
        // listener's buildAccount.
        if (null != extras) {
            final String serializedTransaction = extras.getString("face_enrollment_object", "");
            final Gson gson = new Gson();
            transactionInfo = gson.fromJson(serializedTransaction, TransactionInfo.class);
            transactionInfo.setBiometricTransactionType(TransactionInfo.BiometricTransactionType.FACE_ENROLLMENT);
            persistence.put("push_subject", transactionInfo.getSubject());
            persistence.put("transaction_message", transactionInfo.getMessage());
            persistence.put("transactionFace_id", transactionInfo.getTransactionID());
            persistence.put("face_enrollment_url", transactionInfo.getUrlToResponse());
            persistence.put("push_transaction_client_name", transactionInfo.getAccount().getOrganizationName());
            persistence.put("push_transaction_client_registration_date", transactionInfo.getAccount().getRegistrationDate());
            persistence.put("push_valid", true);
            // The face config URL the push carried, kept encrypted where fetchServerConfig reads it.
            if (transactionInfo.getUrlToConfigFaceID() != null) {
                try {
                    // A new key is made on each parse, and the URL and key are written together.
                    // If encryption throws, neither is written and earlier values stay in place.
                    String notificationKey = encryptor.generateAesKeyHash();
                    persistence.put("push_notification_url_config", encryptor.encryptWithHexKey(transactionInfo.getUrlToConfigFaceID(), notificationKey));
                    persistence.put("push_notification_key", notificationKey);
                } catch (SDKException e) {
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        }
        return transactionInfo;
    }

    /**
     * Parses the transaction again from the extras, replacing the field. With a "toast" extra,
     * capture waits for the dialog's positive button. Otherwise the controller is told of the open
     * only when the transaction has an id, and capture starts at once. Without any transaction the
     * activity closes.
     */
    private void handleIntent() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            final String serializedTransaction = extras.getString("face_enrollment_object", "");
            final Gson gson = new Gson();
            // This new object replaces the field but does not reach the listener, which was built
            // from the object parseTransactionInfo produced. Only that earlier object had the
            // FACE_ENROLLMENT type set.
            transactionInfo = gson.fromJson(serializedTransaction, TransactionInfo.class);

            if (extras.containsKey(TOAST)) {
                showDialogOnUiThread(persistence.get("FACE_REGISTRATION_SERVER_RESPONSE_DIALOG_TITLE",
                        "<FaceRegistrationViewProperties.SERVER_RESPONSE_DIALOG_TITLE>"),
                        extras.getString(TOAST), persistence.get("FACE_REGISTRATION_SERVER_RESPONSE_DIALOG_OK",
                                "<FaceRegistrationViewProperties.SERVER_RESPONSE_DIALOG_OK>"), null);

                return;
            } else {
                if (transactionInfo.getTransactionID() != null) {
                    faceAuthenticationController.onfaceRegistrationOpen();
                }
            }
        } else if (transactionInfo == null) {
            // Without extras there is no transaction to register, so the activity closes.
            finish();
            return;
        } else {
            if (transactionInfo.getTransactionID() != null) {
                faceAuthenticationController.onfaceRegistrationOpen();
            }
        }

        // Reached only on launches without a toast extra. From here the listener's callbacks drive
        // the rest of the flow.
        api.start();
    }

    private void showDialogOnUiThread(String title, String message, String ok, String deny) {
        // The dialog is built on the UI thread whatever thread calls this.
        runOnUiThread(() -> showServerResponseDialog(title, message, ok, deny));
    }

    /**
     * The listener calls this after each capture outcome.
     */
    @Override
    public void close() {
        finish();
    }

    private void configureWindow() {
        // requestFeature must run before any content is added, so it is called from onCreate,
        // where no layout is ever set. The transparent background leaves only the dialogs visible
        // over what lies behind.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is forced only below API 26. On newer versions the orientation is left
        // unchanged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        Bundle extras = getIntent().getExtras();
        // Set before initDependencies, which passes it to the persistence factory. The dialog
        // callbacks later cast it back to Activity.
        context = this;
        //Inits the dependencies.
        initDependencies(extras);
        //Set up the view transparency.
        configureWindow();
        checkAndStart();
    }

    @Override
    public void onErrorServerConfig() {
        finish();
    }

    @Override
    public void onReceiveServerConfig() {
        initFaceIdApi();
        if (api == null) {
            return;
        }
        handleIntent();
    }

    private void showStartDialogOnUiThread() {
        runOnUiThread(this::showStartDialog);
    }

    /**
     * This method sets the primary persistence.
     *
     * @param persistence the persistence instance.
     */
    public void setPersistence(Persistence persistence) {
        this.persistence = persistence;
    }

}
