/*
 * Wires the app's object graph for Dagger. AppModule keeps the Context it was built with and turns
 * it, together with other provided objects, into persistence, device identification, encryption,
 * networking and authentication API instances. Storage choices depend on
 * providePersistenceEncrypted: when it returns null, both the SDK container repository and the
 * additional-info store switch to their non-encrypted variants. Key material flows from
 * DeviceRecognition through provideFingerprintKey into provideCryptoFacade, and that CryptoFacade
 * feeds the remote, OTP, push and request-handling providers. Methods marked @Singleton are built
 * once per component; the others run again on each injection.
 */
package com.selrelix.didm_auth.dependencyinjection.modules;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.selrelix.selrelix_sdk.data.MasterKeyControlllerImpl;
import com.selrelix.selrelix_sdk.data.device.DeviceIDProvider;
import com.selrelix.selrelix_sdk.data.device.PersistenceBadgeNumberManager;
import com.selrelix.selrelix_sdk.data.device.PersistenceBadgeNumberManagerImp;
import com.selrelix.selrelix_sdk.data.device.PersistenceDeviceInfoManager;
import com.selrelix.selrelix_sdk.data.device.PersistenceDeviceInfoManagerImp;
import com.selrelix.selrelix_sdk.data.device.PersistenceGeneralInfoManager;
import com.selrelix.selrelix_sdk.data.device.PersistenceGeneralInfoManagerImp;
import com.selrelix.selrelix_sdk.data.device.PersistencePushProviderManager;
import com.selrelix.selrelix_sdk.data.device.PersistencePushProviderManagerImp;
import com.selrelix.selrelix_sdk.data.device.hardware.DeviceIDHardwareProviderImp;
import com.selrelix.selrelix_sdk.data.device.repository.SdkContainerRepository;
import com.selrelix.selrelix_sdk.data.device.repository.SdkContainerRepositoryLegacyImp;
import com.selrelix.selrelix_sdk.data.device.repository.SdkContainerRepositorySecureImp;
import com.selrelix.selrelix_sdk.data.device.software.DeviceIDSoftwareProviderImp;
import com.selrelix.selrelix_sdk.data.local.persistence.api.Persistence;
import com.selrelix.selrelix_sdk.data.local.persistence.api.PersistenceEncrypted;
import com.selrelix.selrelix_sdk.data.local.persistence.api.PersistenceFactory;
import com.selrelix.selrelix_sdk.data.utils.LogMessagePriority;
import com.selrelix.selrelix_sdk.data.utils.LogUtils;
import com.selrelix.selrelix_sdk.data.utils.MobileApplicationInfo;
import com.selrelix.selrelix_sdk.data.utils.MobileApplicationInfoImp;
import com.selrelix.selrelix_sdk.encryptor.devicerecognition.api.DeviceRecognition;
import com.selrelix.selrelix_sdk.encryptor.devicerecognition.api.DeviceRecognitionFactory;
import com.selrelix.selrelix_sdk.encryptor.encryption.api.AESKeysGenerator;
import com.selrelix.selrelix_sdk.encryptor.encryption.api.AesGcmEncryptor;
import com.selrelix.selrelix_sdk.encryptor.encryption.api.AsymmetricalEncryptor;
import com.selrelix.selrelix_sdk.encryptor.encryption.api.SymmetricalEncryptor;
import com.selrelix.selrelix_sdk.encryptor.encryption.symmetric.AesGcmBuilder;
import com.selrelix.selrelix_sdk.encryptor.legacy.api.EncryptorFactory;
import com.selrelix.selrelix_sdk.encryptor.legacy.files.FilesHandler;
import com.selrelix.selrelix_sdk.encryptor.legacy.files.FilesHandlerImpl;
import com.selrelix.didm_auth.common.connection.HttpPostClient;
import com.selrelix.didm_auth.common.migration.MigrationHelper;
import com.selrelix.didm_auth.common.migration.AccountMigrator;
import com.selrelix.didm_auth.common.persistence.repository.AdditionalInfoStore;
import com.selrelix.didm_auth.common.persistence.repository.AesAdditionalInfoStore;
import com.selrelix.didm_auth.common.persistence.repository.PersistenceAdditionalInfoStore;
import com.selrelix.didm_auth.common.registration.RegistrationController;
import com.selrelix.didm_auth.face_auth.builders.NotificationBuilder;
import com.selrelix.didm_auth.face_auth.builders.PushNotificationBuilder;
import com.selrelix.didm_auth.inbox.InboxAPI;
import com.selrelix.didm_auth.inbox.TransactionInboxAPI;
import com.selrelix.didm_auth.inbox.TransactionInboxApiImpl;
import com.selrelix.didm_auth.otp_auth.OTPAuthenticationAPI;
import com.selrelix.didm_auth.otp_auth.OTPAuthenticationImpl;
import com.selrelix.didm_auth.push_auth.VeldeNorController;
import com.selrelix.didm_auth.push_auth.VeldeNorHelper;
import com.selrelix.didm_auth.push_auth.VeldeNorHelperImpl;
import com.selrelix.didm_auth.push_auth.PushAuthenticationAPI;
import com.selrelix.didm_auth.push_auth.PushAuthenticationAPIImpl;
import com.selrelix.didm_auth.push_auth.compatibility.YSeBOy;
import com.selrelix.didm_auth.push_auth.compatibility.RequestHandler;
import com.selrelix.didm_auth.push_auth.connection.BaseHttpConnectionApi;
import com.selrelix.didm_auth.qr.QRCodeAuthenticationAPI;
import com.selrelix.didm_auth.qr.QRCodeAuthenticationAPIImpl;
import com.selrelix.didm_auth.qr.QRCodeTransactionService;
import com.selrelix.didm_auth.remote.RemoteApi;
import com.selrelix.didm_auth.remote.RemoteApiImpl;
import com.selrelix.didm_auth.remote.ResponseCodeParser;
import com.selrelix.didm_auth.remote.ResponseParser;
import com.selrelix.didm_auth.utils.AlertPresenter;
import com.selrelix.didm_auth.utils.AlertPresenterImpl;
import com.selrelix.didm_auth.utils.AppLogger;
import com.selrelix.didm_auth.utils.AppLoggerImpl;
import com.google.gson.Gson;

import app.push.DidPushClient;
import app.push.DidPushClientImpl;
import app.token.account.AccountTokenSource;
import tokenimpl.AccountTokenSourceImpl;
import crypto.facade.CryptoFacade;
import crypto.facade.CryptoFacadeImpl;
import device.DeviceInfo;
import device.DeviceInfoImpl;
import network.protection.AccountUseCases;

import dagger.Module;
import dagger.Provides;

import java.security.Key;

import javax.inject.Singleton;

/**
 * The module has instance methods and a constructor argument, so the component needs an AppModule
 * object supplied when it is built.
 */
@Module
public class AppModule {

    /**
     * provideContext returns this object, and provideOTPAuthenticationAPI reads it directly
     * instead of taking an injected Context.
     */
    private final Context context;

    public AppModule(Context context) {
        this.context = context;
    }

    /**
     * Unscoped, so the system service lookup repeats on each injection. The cast relies on
     * NOTIFICATION_SERVICE returning a NotificationManager.
     */
    @Provides
    public NotificationManager provideNotificationManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Provides
    public Context provideContext() {
        return context;
    }

    /**
     * Unscoped, so each injection gets a new FilesHandlerImpl. provideCryptoFacade uses one when
     * it builds the asymmetric encryptor.
     */
    @Provides
    public FilesHandler provideFilesHandler(Context context) {
        return new FilesHandlerImpl(context);
    }

    /**
     * A single instance is shared by the general info manager and by the legacy SDK container
     * repository.
     */
    @Provides
    @Singleton
    public MobileApplicationInfo provideMobileApplicationInfo(Context context) {
        return new MobileApplicationInfoImp(context);
    }


    /**
     * Unscoped, so each consumer, such as the notification builder, the response parser and the
     * push client, gets its own AppLoggerImpl.
     */
    @Provides
    public AppLogger provideDeviceInfoProvider() {
        return new AppLoggerImpl();
    }


    /**
     * Builds a new AlertPresenterImpl bound to the injected Context on every request.
     */
    @Provides
    public AlertPresenter provideDeviceInfoUtils(Context context) {
        return new AlertPresenterImpl(context);
    }


    @Provides
    @Singleton
    public Persistence providePersistence(Context context) {
        // Backed by the private SharedPreferences file "preferences". It is separate from the
        // "preferences_encrypted" file opened in providePersistenceEncrypted, and it is the
        // storage used whenever that one is null.
        return PersistenceFactory.getNewPersistenceInstance(context.getSharedPreferences("preferences", Context.MODE_PRIVATE), context);
    }

    @Provides
    @Singleton
    public DeviceIDProvider provideDeviceIDProvider(Context context) {
        // From Android 10 on, hardware identifiers are no longer readable
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Example: a device on API 29 (Q) or later gets the software provider, and a device on
            // API 28 gets the hardware provider. As a singleton, the choice is made once per
            // component.
            return new DeviceIDSoftwareProviderImp(context);
        } else {
            return new DeviceIDHardwareProviderImp(context);
        }
    }

    /**
     * All four Persistence*Manager providers take the same singleton SdkContainerRepository, so
     * they read and write one store, whether that store is encrypted or legacy.
     */
    @Provides
    @Singleton
    public PersistenceBadgeNumberManager provideBadgeNumberManager(SdkContainerRepository sdkContainerRepository) {
        return new PersistenceBadgeNumberManagerImp(sdkContainerRepository);
    }

    @Provides
    @Singleton
    public PersistenceDeviceInfoManager provideDeviceInfoManager(SdkContainerRepository sdkContainerRepository, DeviceIDProvider deviceIDProvider) {
        return new PersistenceDeviceInfoManagerImp(sdkContainerRepository, deviceIDProvider);
    }

    @Provides
    @Singleton
    public PersistenceGeneralInfoManager provideGeneralInfoManager(SdkContainerRepository sdkContainerRepository, MobileApplicationInfo mobileApplicationInfo, DeviceRecognition deviceRecognition) {
        return new PersistenceGeneralInfoManagerImp(sdkContainerRepository, mobileApplicationInfo, deviceRecognition);
    }

    @Provides
    @Singleton
    public PersistencePushProviderManager providePushProviderManager(SdkContainerRepository sdkContainerRepository, DeviceRecognition deviceRecognition) {
        return new PersistencePushProviderManagerImp(sdkContainerRepository, deviceRecognition);
    }

    /**
     * The null being tested comes from providePersistenceEncrypted, which returns null below API
     * 23 (M) or when creating encrypted preferences throws. Only the legacy branch uses
     * DeviceRecognition, the plain Persistence and MobileApplicationInfo; the secure branch uses
     * just the encrypted store. Because this is a singleton, the branch chosen holds for the life
     * of the component.
     */
    @Provides
    @Singleton
    public SdkContainerRepository provideSdkContainerRepository(Persistence persistence,
                                                                PersistenceEncrypted persistencePreferencesEncrypted,
                                                                DeviceRecognition deviceRecognition,
                                                                MobileApplicationInfo mobileApplicationInfo
    ) {
        // Without encrypted preferences the legacy repository is used
        return persistencePreferencesEncrypted == null ? new SdkContainerRepositoryLegacyImp(deviceRecognition, persistence, mobileApplicationInfo)
                : new SdkContainerRepositorySecureImp(persistencePreferencesEncrypted);
    }


    /**
     * Built from the plain Persistence. Many providers here depend on it, including the
     * fingerprint key, both storage fallbacks and CryptoFacade.
     */
    @Provides
    @Singleton
    public DeviceRecognition provideDeviceRecognition(Context context, Persistence persistence) {
        return DeviceRecognitionFactory.getNewDeviceRecognitionInstance(context, persistence);
    }

    /**
     * One shared AES-GCM encryptor, which is handed to CryptoFacadeImpl in provideCryptoFacade.
     */
    @Provides
    @Singleton
    public AesGcmEncryptor provideAesGcmEncryptor() {
        return AesGcmBuilder.getNewAesGcmManagerInstance();
    }


    /**
     * As a singleton, it keeps the first RemoteApi it receives, even though
     * provideRemoteDataSource itself is unscoped.
     */
    @Provides
    @Singleton
    public MigrationHelper provideMigrationHelper(Context context, RemoteApi remoteApi) {
        return new AccountMigrator(context, remoteApi);
    }

    @Provides
    @Singleton
    public AdditionalInfoStore provideAdditionalInfoStore(Persistence persistence, PersistenceEncrypted securePersistence, CryptoFacade cryptoFacade, DeviceRecognition deviceRecognition) {
        // Follows the same test as provideSdkContainerRepository, so both stores switch together.
        // Without encrypted preferences, AesAdditionalInfoStore is built on DeviceRecognition,
        // CryptoFacade and plain Persistence; otherwise PersistenceAdditionalInfoStore uses the
        // encrypted preferences alone.
        if (securePersistence == null) {
            return new AesAdditionalInfoStore(deviceRecognition, cryptoFacade, persistence);
        } else {
            return new PersistenceAdditionalInfoStore(securePersistence);
        }
    }

    @Provides
    public NotificationBuilder provideNotificationBuilder(AppLogger appLogger, Persistence persistence,Context context) {
        return new PushNotificationBuilder(appLogger, persistence,context);
    }

    @Provides
    public TransactionInboxAPI provideTransactionInboxAPI(Context context, VeldeNorController veldeNorController, Persistence persistence, InboxAPI inboxSettings) {
        return new TransactionInboxApiImpl(context, veldeNorController, persistence, inboxSettings);
    }

    @Provides
    public OTPAuthenticationAPI provideOTPAuthenticationAPI(Persistence persistence, DeviceRecognition deviceRecognition, CryptoFacade cryptoFacade, AccountUseCases accountUseCases, RemoteApi remoteApi, AccountTokenSource accountTokenSource) {
        // Uses the module's context field, not an injected one. The argument order passed to
        // OTPAuthenticationImpl differs from this method's parameter order, so when editing, match
        // the arguments by type rather than by position.
        return new OTPAuthenticationImpl(context, accountUseCases, persistence, cryptoFacade, deviceRecognition, remoteApi,accountTokenSource);
    }

    @Provides
    public PushAuthenticationAPI providePushAuthenticationAPI(VeldeNorController veldeNorController, Persistence persistence) {
        return new PushAuthenticationAPIImpl(veldeNorController, persistence);
    }

    @Provides
    public VeldeNorHelper provideVeldeNorHelper(NotificationManager notificationManager) {
        return new VeldeNorHelperImpl(notificationManager);
    }


    @Provides
    public RequestHandler provideRequestHandler(Context context, AccountUseCases accountUseCases, RegistrationController registrationController, CryptoFacade cryptoFacade) {
        // The RequestHandler binding is a new YSeBOy on each injection, built from the Context,
        // AccountUseCases, RegistrationController and the shared CryptoFacade.
        return new YSeBOy(context, accountUseCases, registrationController, cryptoFacade);
    }

    @Provides
    public QRCodeAuthenticationAPI provideQRCodeAuthenticationAPI(Context context, Persistence persistence, QRCodeTransactionService qrCodeTransactionService) {
        return new QRCodeAuthenticationAPIImpl(persistence, qrCodeTransactionService);
    }

    @Provides
    public ResponseParser provideResponseCodeParser(AppLogger logger) {
        // A fresh Gson is created for each ResponseParser, because this provider is unscoped.
        Gson gson = new Gson();
        return new ResponseCodeParser(logger, gson);
    }

    @Provides
    public RemoteApi provideRemoteDataSource(CryptoFacade cryptoFacade, AccountUseCases accountUseCases) {
        // Unscoped, so each injection gets a new RemoteApiImpl. RemoteDataSourceFactory reaches
        // this method through its static proxy.
        return new RemoteApiImpl(cryptoFacade, accountUseCases);
    }

    @Singleton
    @Provides
    public Key provideFingerprintKey(DeviceRecognition deviceRecognition) {
        // TextUtils.isEmpty treats null and "" alike, so either one falls through to the device
        // fingerprint key. Both branches parse a hex string into an AES key. The resulting Key is
        // a singleton that provideCryptoFacade reuses.
        String fingerprint = deviceRecognition.getLegacyFingerprintKey();

        // The legacy fingerprint key takes precedence when present
        return TextUtils.isEmpty(fingerprint) ?
                AESKeysGenerator.getAesKeyFromHexaString(deviceRecognition.getDeviceFingerprintKey()) :
                AESKeysGenerator.getAesKeyFromHexaString(fingerprint);
    }


    @Provides
    @Singleton
    public DeviceInfo provideDeviceInfo(PersistenceBadgeNumberManager persistenceBadgeNumberManager, PersistenceDeviceInfoManager persistenceDeviceInfoManager, PersistenceGeneralInfoManager persistenceGeneralInfoManager, PersistencePushProviderManager persistencePushProviderManager) {
        return new DeviceInfoImpl(persistenceBadgeNumberManager, persistenceDeviceInfoManager, persistenceGeneralInfoManager, persistencePushProviderManager);
    }

    @Provides
    public AccountTokenSource provideAccountTokenSource(AccountUseCases accountUseCases) {
        return new AccountTokenSourceImpl(accountUseCases);
    }

    @Provides
    @Singleton
    public CryptoFacade provideCryptoFacade(Context context, DeviceRecognition deviceRecognition, FilesHandler filesHandler, Key fingerPrint, AesGcmEncryptor aesGcmEncryptor) {
        // The symmetric encryptor must be built first, because the asymmetric encryptor takes it
        // as an argument along with the FilesHandler. Both of them, plus the AES-GCM encryptor,
        // end up inside CryptoFacadeImpl.
        SymmetricalEncryptor symmetricalEncryptor = EncryptorFactory.getSymmetricEncryptor(fingerPrint);
        AsymmetricalEncryptor asymmetricalEncryptor = EncryptorFactory.getAsymmetricEncryptor(context, symmetricalEncryptor, filesHandler);
        return new CryptoFacadeImpl(deviceRecognition, symmetricalEncryptor, asymmetricalEncryptor, aesGcmEncryptor);
    }

    @Provides
    public DidPushClient provideDidPushClient(CryptoFacade cryptoFacade, DeviceRecognition deviceRecognition, Persistence persistence, AppLogger appLogger, AccountUseCases accountUseCases, HttpPostClient httpPostClient, AlertPresenter alertPresenter, AdditionalInfoStore additionalInfoStore) {
        // Built by hand rather than injected. Each DidPushClient gets its own
        // BaseHttpConnectionApi, bound to the session use case returned at creation time.
        BaseHttpConnectionApi httpConnectionApi = new BaseHttpConnectionApi(accountUseCases.getSessionUseCase(), cryptoFacade, httpPostClient);
        // The same CryptoFacade goes into both the connection API and the client.
        return new DidPushClientImpl(cryptoFacade, deviceRecognition, persistence, appLogger, httpConnectionApi, alertPresenter,additionalInfoStore);
    }

    @Provides
    @Singleton
    public PersistenceEncrypted providePersistenceEncrypted(Context context) {

        // Null when encrypted preferences are unsupported or cannot be created
        PersistenceEncrypted preferencesEncrypted = null;
        // Encrypted preferences are attempted only on API 23 (M) and above; on older devices the
        // method returns null without trying.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                // Any exception thrown while generating the master key or the encrypted
                // preferences file is logged as a warning and swallowed. That leaves null, which
                // sends dependent providers to plain storage.
                SharedPreferences sharedPreferences = new MasterKeyControlllerImpl(context).generateEncryptedSharedPreferences("preferences_encrypted");
                preferencesEncrypted = PersistenceFactory.getNewPersistenceEncryptedInstance(sharedPreferences);
            } catch (Exception ex) {
                LogUtils.logWarningWithPriority(AppModule.this.getClass().getCanonicalName(), "sharedPreferences", ex.getMessage(), LogMessagePriority.IMPORTANT_AND_NOT_URGENT);
            }
        }
        return preferencesEncrypted;

    }


}
