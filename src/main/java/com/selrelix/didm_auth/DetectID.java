package com.selrelix.didm_auth;

import android.content.Context;

import api.constants.ApiConstants;

import app.di.holder.DidmComponentHolder;

import com.selrelix.selrelix_sdk.data.local.persistence.api.Persistence;
import com.selrelix.selrelix_sdk.data.utils.aglogs.AGLogEnvironment;
import com.selrelix.selrelix_sdk.data.utils.aglogs.AGLogFeatures;
import com.selrelix.selrelix_sdk.data.utils.aglogs.AGLogType;
import com.selrelix.selrelix_sdk.data.utils.aglogs.AGLogs;
import com.selrelix.selrelix_sdk.encryptor.devicerecognition.api.DeviceRecognition;
import com.selrelix.didm_auth.common.ApiFactory;
import com.selrelix.didm_auth.common.CommonAPI;
import com.selrelix.didm_auth.common.migration.MigrationHelper;
import com.selrelix.didm_auth.common.registration.RegistrationController;
import com.selrelix.didm_auth.face_auth.FaceAuthenticationAPI;
import com.selrelix.didm_auth.inbox.TransactionInboxAPI;
import com.selrelix.didm_auth.offline_auth.OfflineAuthenticationAPI;
import com.selrelix.didm_auth.otp_auth.OTPAuthenticationAPI;
import com.selrelix.didm_auth.otp_auth.ocra.ChallengeOtpApi;
import com.selrelix.didm_auth.push_auth.PushAuthenticationAPI;
import com.selrelix.didm_auth.qr.QRCodeAuthenticationAPI;
import com.selrelix.didm_auth.remote.RemoteApi;

import crypto.facade.CryptoFacade;

import javax.inject.Inject;

import network.protection.AccountUseCases;

/**
 * Entry point of the SDK. A single instance, built through the DI component, exposes each
 * authentication feature API and inherits the common account and registration operations from
 * CommonAPI.
 */
public class DetectID extends CommonAPI {

    /**
     * Set by sdk(Context) on its first call and returned unchanged by every later call.
     */
    private static DetectID instance;

    /**
     * The Instance of the API related to offline authentication.
     */
    private final OfflineAuthenticationAPI offlineApi;

    /**
     * The Instance of the API related to otp authentication.
     */
    private final ChallengeOtpApi challengeOtpApi;


    /**
     * The Instance of the API related to otp authentication.
     */
    private final OTPAuthenticationAPI otpApi;

    /**
     * The Instance of the API related to push authentication.
     */
    private final PushAuthenticationAPI pushApi;

    /**
     * The Instance of the API related to QR authentication.
     */
    private final QRCodeAuthenticationAPI qrApi;

    /**
     * The Instance of the API related to inbox.
     */
    private final TransactionInboxAPI inboxApi;

    private FaceAuthenticationAPI faceApi;

    /**
     * The Instance of the API related to otp authentication.
     *
     * @deprecated use DetectID sdk Getter getOtpApi()
     */
    @Deprecated
    public final OTPAuthenticationAPI OTP_API;

    /**
     * The Instance of the API related to push authentication.
     *
     * @deprecated use DetectID sdk Getter getPushApi()
     */
    @Deprecated
    public final PushAuthenticationAPI PUSH_API;

    /**
     * The Instance of the API related to inbox.
     *
     * @deprecated use DetectID sdk Getter getInboxApi()
     */
    @Deprecated
    public final TransactionInboxAPI INBOX_API;

    /**
     * The Instance of the API related to QR authentication.
     *
     * @deprecated use DetectID sdk Getter getQrApi()
     */
    @Deprecated
    public final QRCodeAuthenticationAPI QR_API;

    /**
     * The Instance of the API related to Face authentication.
     *
     * @deprecated use DetectID sdk Getter getFaceApi()
     */
    @Deprecated
    public final FaceAuthenticationAPI FACE_API;

    /**
     * The Instance of the API related to Offline Authentication.
     *
     * @deprecated use DetectID sdk Getter getOfflineApi()
     */
    @Deprecated
    public final OfflineAuthenticationAPI OFFLINE_API;

    /**
     * The Instance of the API related to challenge OTP.
     *
     * @deprecated use DetectID sdk Getter getChallengeOtpApi()
     */
    @Deprecated
    public final ChallengeOtpApi CHALLENGE_OTP_API;

    /**
     * Built by the DI component; callers obtain it through sdk(Context). The feature APIs come
     * from the component tied to the given context, except the inbox API, which comes from the
     * ApiFactory passed in.
     */
    @Inject
    public DetectID(Context context, Persistence persistence, ApiFactory accountStore,
                    AccountUseCases config, RegistrationController registrationController,
                    DeviceRecognition deviceRecognition, CryptoFacade encryptor,
                    RemoteApi remoteApi) {
        super(context, persistence, accountStore, config, registrationController, deviceRecognition, encryptor, remoteApi);
        offlineApi = DidmComponentHolder.getComponent(context).getOfflineAuthApi();
        challengeOtpApi = DidmComponentHolder.getComponent(context).getChallengeOtpApi();
        otpApi = DidmComponentHolder.getComponent(context).getOtpAuthApi();
        pushApi = DidmComponentHolder.getComponent(context).getVeldeNorApi();
        qrApi = DidmComponentHolder.getComponent(context).getQrCodeAuthApi();
        inboxApi = accountStore.getInboxApi();

        if (faceApi == null) {
            faceApi = DidmComponentHolder.getComponent(context).getFaceAuthApi();
        } else {
            faceApi.setEncryptor(encryptor);
        }

        // The deprecated public fields point to the same objects the getters return. They are
        // assigned after faceApi is resolved, so FACE_API and getFaceApi() agree.
        OTP_API = otpApi;
        PUSH_API = pushApi;
        INBOX_API = inboxApi;
        QR_API = qrApi;
        FACE_API = faceApi;
        OFFLINE_API = offlineApi;
        CHALLENGE_OTP_API = challengeOtpApi;
    }

    /**
     * Returns the shared instance. Only the first call logs the version, builds the instance, runs
     * any pending migration and sets up the ApiFactory. Later calls ignore the context argument.
     */
    public static DetectID sdk(Context context) {
        if (instance == null) {
            AGLogs.print(ApiConstants.VERSION_LABEL, AGLogFeatures.GENERAL, DetectID.class.getSimpleName(), AGLogType.INFO, AGLogEnvironment.BOTH);
            instance = DidmComponentHolder.getComponent(context).getDetectId();
            MigrationHelper migrationHelper = DidmComponentHolder.getComponent(context).getMigrationHelper();

            // Migration receives the fully built instance and runs before the ApiFactory is
            // initialized and refreshed.
            if (migrationHelper.isMigrationNeeded()) {
                migrationHelper.migrate(instance);
            }

            ApiFactory apiFactory = DidmComponentHolder.getComponent(context).getSharedServices();
            // initialize() comes before refresh(), and both run only when the instance is first
            // created.
            apiFactory.initialize();
            apiFactory.refresh();
        }

        return instance;
    }

    /**
     * The Instance of the API related to otp authentication.
     */
    public ChallengeOtpApi getChallengeOtpApi() {
        return challengeOtpApi;
    }

    public FaceAuthenticationAPI getFaceApi() {
        return faceApi;
    }

    public TransactionInboxAPI getInboxApi() {
        return inboxApi;
    }

    public OfflineAuthenticationAPI getOfflineApi() {
        return offlineApi;
    }

    public OTPAuthenticationAPI getOtpApi() {
        return otpApi;
    }

    public PushAuthenticationAPI getPushApi() {
        return pushApi;
    }

    public QRCodeAuthenticationAPI getQrApi() {
        return qrApi;
    }
}
