/*
 * Assembles the authentication object graph from three modules. Builder collects an OtpAuthModule,
 * which is required, plus a DidmAuthModule and a FaceAuthModule that default to new instances.
 * build() hands all three to DidmAuthComponentImpl, whose constructor stores them and calls
 * initialize() to wire Provider fields in dependency order. Bindings wrapped in DoubleCheck yield
 * one instance per component from the first get() on, while private helper methods and most public
 * accessors compose a new object on every call from those providers. The modules are held in final
 * fields and never replaced after construction.
 */
package com.selrelix.didm_auth.dependencyinjection.components;

import android.app.NotificationManager;
import android.content.Context;

import com.selrelix.selrelix_sdk.data.device.DeviceIDProvider;
import com.selrelix.selrelix_sdk.data.device.PersistenceBadgeNumberManager;
import com.selrelix.selrelix_sdk.data.device.PersistenceDeviceInfoManager;
import com.selrelix.selrelix_sdk.data.device.PersistenceGeneralInfoManager;
import com.selrelix.selrelix_sdk.data.device.PersistencePushProviderManager;
import com.selrelix.selrelix_sdk.data.device.repository.SdkContainerRepository;
import com.selrelix.selrelix_sdk.data.local.persistence.api.Persistence;
import com.selrelix.selrelix_sdk.data.local.persistence.api.PersistenceEncrypted;
import com.selrelix.selrelix_sdk.data.remote.legacy.api.NetworkController;
import com.selrelix.selrelix_sdk.data.utils.MobileApplicationInfo;
import com.selrelix.selrelix_sdk.encryptor.devicerecognition.api.DeviceRecognition;
import com.selrelix.selrelix_sdk.encryptor.encryption.api.AesGcmEncryptor;
import com.selrelix.selrelix_sdk.encryptor.legacy.files.FilesHandler;
import com.selrelix.didm_auth.DetectID;
import com.selrelix.didm_auth.common.ApiFactory;
import com.selrelix.didm_auth.common.connection.HttpPostClient;
import com.selrelix.didm_auth.common.fingerprint.FingerprintManager;
import com.selrelix.didm_auth.common.migration.MigrationHelper;
import com.selrelix.didm_auth.common.persistence.repository.AdditionalInfoStore;
import com.selrelix.didm_auth.common.registration.RegistrationController;
import com.selrelix.didm_auth.common.update.AccountsUpdater;
import com.selrelix.didm_auth.dependencyinjection.modules.AccountRepositoryFactory;
import com.selrelix.didm_auth.dependencyinjection.modules.AesGcmEncryptorFactory;
import com.selrelix.didm_auth.dependencyinjection.modules.AuthServiceFactory2;
import com.selrelix.didm_auth.dependencyinjection.modules.AuthServiceFactory;
import com.selrelix.didm_auth.dependencyinjection.modules.AuthUseCaseFactory;
import com.selrelix.didm_auth.dependencyinjection.modules.ChallengeOtpApiFactory;
import com.selrelix.didm_auth.dependencyinjection.modules.ContextFactory;
import com.selrelix.didm_auth.dependencyinjection.modules.ConnectionFactory;
import com.selrelix.didm_auth.dependencyinjection.modules.ControllerProviderFactory;
import com.selrelix.didm_auth.dependencyinjection.modules.DeviceConnectionServiceFactory;
import com.selrelix.didm_auth.dependencyinjection.modules.DeviceIDProviderFactory;
import com.selrelix.didm_auth.dependencyinjection.modules.DeviceRecognitionFactory2;
import com.selrelix.didm_auth.dependencyinjection.modules.DidmAuthModule;
import com.selrelix.didm_auth.dependencyinjection.modules.EncryptionStoreFactory;
import com.selrelix.didm_auth.dependencyinjection.modules.FaceAuthModule;
import com.selrelix.didm_auth.dependencyinjection.modules.OtpAuthModule;
import com.selrelix.didm_auth.dependencyinjection.modules.FaceAuthenticationApiFactory;
import com.selrelix.didm_auth.dependencyinjection.modules.FaceAuthenticationControllerFactory;
import com.selrelix.didm_auth.dependencyinjection.modules.FaceIdFilesProviderFactory;
import com.selrelix.didm_auth.dependencyinjection.modules.FaceIdPersistenceFactory;
import com.selrelix.didm_auth.dependencyinjection.modules.FilesHandlerFactory;
import com.selrelix.didm_auth.dependencyinjection.modules.FingerprintHelperFactory;
import com.selrelix.didm_auth.dependencyinjection.modules.InboxFactory;
import com.selrelix.didm_auth.dependencyinjection.modules.KeyFactory;
import com.selrelix.didm_auth.dependencyinjection.modules.MigrationFactory;
import com.selrelix.didm_auth.dependencyinjection.modules.ManagersFactory;
import com.selrelix.didm_auth.dependencyinjection.modules.MobileApplicationInfoFactory;
import com.selrelix.didm_auth.dependencyinjection.modules.NetworkControllerFactory;
import com.selrelix.didm_auth.dependencyinjection.modules.NotificationBuilderFactory;
import com.selrelix.didm_auth.dependencyinjection.modules.NotificationManagerFactory;
import com.selrelix.didm_auth.dependencyinjection.modules.OfflineAuthenticationAPIFactory;
import com.selrelix.didm_auth.dependencyinjection.modules.OfflineControllerFactory2;
import com.selrelix.didm_auth.dependencyinjection.modules.OtpAuthenticationApiFactory;
import com.selrelix.didm_auth.dependencyinjection.modules.OtpProviderFactory;
import com.selrelix.didm_auth.dependencyinjection.modules.PersistenceBadgeNumberManagerFactory;
import com.selrelix.didm_auth.dependencyinjection.modules.PersistenceDeviceInfoManagerFactory;
import com.selrelix.didm_auth.dependencyinjection.modules.PersistenceEncryptedFactory;
import com.selrelix.didm_auth.dependencyinjection.modules.PersistenceFactory2;
import com.selrelix.didm_auth.dependencyinjection.modules.PersistenceGeneralInfoManagerFactory;
import com.selrelix.didm_auth.dependencyinjection.modules.PersistencePushProviderManagerFactory;
import com.selrelix.didm_auth.dependencyinjection.modules.VeldeNorControllerFactory;
import com.selrelix.didm_auth.dependencyinjection.modules.VeldeNorFactory;
import com.selrelix.didm_auth.dependencyinjection.modules.PushAuthenticationApiFactory;
import com.selrelix.didm_auth.dependencyinjection.modules.PushCompatibilityFactory;
import com.selrelix.didm_auth.dependencyinjection.modules.PushNotifierFactory;
import com.selrelix.didm_auth.dependencyinjection.modules.QrFactory;
import com.selrelix.didm_auth.dependencyinjection.modules.QRCodeAuthenticationAPIFactory;
import com.selrelix.didm_auth.dependencyinjection.modules.RegistrationFactory;
import com.selrelix.didm_auth.dependencyinjection.modules.RemoteDataSourceFactory;
import com.selrelix.didm_auth.dependencyinjection.modules.SdkContainerRepositoryFactory;
import com.selrelix.didm_auth.dependencyinjection.modules.TransactionInboxFactory;
import com.selrelix.didm_auth.dependencyinjection.modules.TokensControllerCoreFactory;
import com.selrelix.didm_auth.dependencyinjection.modules.UpdateFactory;
import com.selrelix.didm_auth.dependencyinjection.modules.UploadUserFaceFactoryFactory;
import com.selrelix.didm_auth.dependencyinjection.modules.UtilityFactory;
import com.selrelix.didm_auth.dependencyinjection.modules.UtilsFactory;
import com.selrelix.didm_auth.face_auth.FaceAuthenticationAPI;
import com.selrelix.didm_auth.face_auth.FaceAuthenticationController;
import com.selrelix.didm_auth.face_auth.PushNotifier;
import com.selrelix.didm_auth.face_auth.builders.NotificationBuilder;
import com.selrelix.didm_auth.face_auth.factories.UploadUserFaceFactory;
import com.selrelix.didm_auth.face_auth.files.FaceIdFilesProvider;
import com.selrelix.didm_auth.face_auth.persistence.FaceIdPersistence;
import com.selrelix.didm_auth.inbox.InboxAPI;
import com.selrelix.didm_auth.inbox.TransactionInboxAPI;
import com.selrelix.didm_auth.offline_auth.OfflineAuthenticationAPI;
import com.selrelix.didm_auth.otp_auth.OTPAuthenticationAPI;
import com.selrelix.didm_auth.otp_auth.ocra.ChallengeOtpApi;
import com.selrelix.didm_auth.push_auth.VeldeNorHelper;
import com.selrelix.didm_auth.push_auth.VeldeNorController;
import com.selrelix.didm_auth.push_auth.PushAuthenticationAPI;
import com.selrelix.didm_auth.push_auth.compatibility.RequestHandler;
import com.selrelix.didm_auth.qr.QRCodeAuthenticationAPI;
import com.selrelix.didm_auth.qr.QRCodeTransactionService;
import com.selrelix.didm_auth.remote.RemoteApi;
import com.selrelix.didm_auth.utils.AlertPresenter;
import com.selrelix.didm_auth.utils.AppLogger;
import com.selrelix.offline.controller.OfflineController;
import com.selrelix.token.tokens.api.TokensControllerCore;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import java.security.Key;

import javax.inject.Provider;

import crypto.facade.CryptoFacade;
import device.DeviceInfo;
import inbox.messaging.InboxService;
import network.protection.AccountUseCases;
import app.otp3.ChallengeOtpApi2;
import app.push.DidPushClient;
import app.token.account.AccountTokenSource;

/**
 * Serves only as the entry point to Builder, and the private constructor keeps it from being
 * instantiated.
 */
public final class DidmAuthComponents {
    private DidmAuthComponents() {}

    /**
     * Returns a new Builder on each call, so separate builders never share module settings.
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * DoubleCheck memoization lives in this instance's fields, so each component built here keeps
     * its own set of memoized objects rather than sharing them with another component.
     */
    private static final class DidmAuthComponentImpl implements DidmAuthComponent {
        private final DidmAuthComponentImpl selfRef = this;

        /**
         * Required module that supplies context, persistence, crypto, device and utility bindings,
         * and that most helper methods also pass to their factories.
         */
        private final OtpAuthModule appModule;

        /**
         * Feeds the registration, network, tokens, controller, fingerprint, inbox and QR bindings,
         * and is a new DidmAuthModule when the Builder was not given one.
         */
        private final DidmAuthModule authModule;

        /**
         * Feeds the FaceId files, upload, persistence, controller, notifier and face API bindings,
         * and is a new FaceAuthModule when the Builder was not given one.
         */
        private final FaceAuthModule faceModule;
        /**
         * Not memoized. The providers built in initialize() receive this field, while helper
         * methods skip it and call ContextFactory.provideContext(appModule) directly.
         */
        private Provider<Context> context;
        private Provider<DeviceRecognition> deviceRecognition;
        private Provider<FilesHandler> filesHandler;
        /**
         * Memoized key built through KeyFactory from deviceRecognition. offlineController() reads
         * it directly, and serviceProvider receives it through EncryptionStoreFactory.
         */
        private Provider<Key> keyProvider;
        private Provider<AesGcmEncryptor> aesGcmEncryptor;
        /**
         * The shared CryptoFacade, built from device recognition, the files handler, the key and
         * the AES-GCM encryptor. Many other bindings take it, so its first get() brings those four
         * into existence.
         */
        private Provider<CryptoFacade> serviceProvider;
        private Provider<PersistenceEncrypted> persistenceEncrypted;
        /**
         * Unscoped provider whose only consumer is apiClientProvider. The public
         * tokensController() method does not read it.
         */
        private Provider<TokensControllerCore> tokensController;
        private Provider<AccountUseCases> apiClientProvider;
        private Provider<MobileApplicationInfo> mobileAppInfo;
        private Provider<SdkContainerRepository> sdkContainerRepository;
        private Provider<Persistence> persistence;
        private Provider<PersistenceBadgeNumberManager> badgeNumberManager;
        private Provider<DeviceIDProvider> deviceIdProvider;
        private Provider<PersistenceDeviceInfoManager> deviceInfoManager;
        private Provider<PersistenceGeneralInfoManager> generalInfoManager;
        private Provider<PersistencePushProviderManager> pushProviderManager;
        /**
         * Memoized DeviceInfo composed from the four Persistence*Manager providers, which are all
         * memoized as well. The first get() therefore builds the whole chain down to
         * sdkContainerRepository exactly once per component.
         */
        private Provider<DeviceInfo> settingsProvider;
        /**
         * Unscoped, and only migrationProvider consumes it. The migration helper keeps the
         * RemoteApi it received at creation, while remoteComponent() builds a separate one on each
         * call.
         */
        private Provider<RemoteApi> remoteProvider;
        private Provider<MigrationHelper> migrationProvider;
        private Provider<AppLogger> appUtils;
        private Provider<FaceIdFilesProvider> faceIdFilesProvider;
        private Provider<UploadUserFaceFactory> uploadUserFaceFactory;
        /**
         * Unscoped AlertPresenter provider passed to the face persistence, auth service and QR
         * bindings. alertPresenter() reaches the same binding by calling UtilsFactory.provideUtils
         * directly.
         */
        private Provider<AlertPresenter> sessionProvider;
        private Provider<FaceIdPersistence> faceIdPersistenceProvider;
        private Provider<AdditionalInfoStore> commonRepository;
        private Provider<FaceAuthenticationController> faceAuthController;
        private Provider<NotificationManager> notificationManager;
        private Provider<VeldeNorHelper> veldeNor;
        private Provider<HttpPostClient> connectionProvider;
        private Provider<DidPushClient> inboxRepositoryProvider;
        private Provider<FingerprintManager> fingerprintComponentProvider;
        private Provider<VeldeNorController> veldeNorController;
        /**
         * Memoized InboxService from DeviceConnectionServiceFactory. Every InboxAPI that
         * inboxComponent() builds receives this same instance.
         */
        private Provider<InboxService> tokenProvider;
        /**
         * Memoized QR transaction service. qrAuthentication() wraps it in a new
         * QRCodeAuthenticationAPI on each call.
         */
        private Provider<QRCodeTransactionService> qrAuthProvider;

        /**
         * The modules are stored before initialize() because the helper methods read these fields.
         * initialize() itself uses only its parameters, and DoubleCheck delays each memoized
         * instance until its first get().
         */
        private DidmAuthComponentImpl(OtpAuthModule appModuleParam, DidmAuthModule authModuleParam, FaceAuthModule faceModuleParam) {

            this.appModule = appModuleParam;
            this.authModule = authModuleParam;
            this.faceModule = faceModuleParam;
            initialize(appModuleParam, authModuleParam, faceModuleParam);

        }

        /**
         * Builds a new FaceIdPersistence on each call from the same inputs as
         * faceIdPersistenceProvider. Where the provider uses sessionProvider and appUtils, this
         * method calls alertPresenter() and UtilityFactory directly. Only faceAuthentication()
         * uses it.
         */
        private FaceIdPersistence faceIdPersistence() {
            return FaceIdPersistenceFactory.proxyProvideFaceIdPersistence(faceModule, persistence.get(), alertPresenter(), UtilityFactory.provideInstance(appModule));
        }

        /**
         * Builds a new RegistrationController on each call from the memoized recognition, crypto,
         * account use cases, persistence and settings, plus a new NetworkController and
         * TokensControllerCore. For example, one detectId() call reaches this method three times:
         * directly, through sharedServices(), and through that method's pushCompatibility() call.
         */
        private RegistrationController registrationService() {
            return RegistrationFactory.provideInstance(authModule, ContextFactory.provideContext(appModule), deviceRecognition.get(), serviceProvider.get(), apiClientProvider.get(), persistence.get(), networkController(), tokensController(), settingsProvider.get(), ConnectionFactory.provideConnection(authModule));
        }

        private AlertPresenter alertPresenter() {
            return UtilsFactory.provideUtils(appModule, ContextFactory.provideContext(appModule));
        }

        /**
         * Calls registrationService() itself, so the RequestHandler gets a different
         * RegistrationController from the one sharedServices() passes next to it.
         */
        private RequestHandler pushCompatibility() {
            return PushCompatibilityFactory.providePushCompatibility(appModule, ContextFactory.provideContext(appModule), apiClientProvider.get(), registrationService(), serviceProvider.get());
        }

        /**
         * Wraps the memoized AccountUseCases in a new AccountTokenSource, and only
         * otpAuthentication() uses it.
         */
        private AccountTokenSource sessionStore() {
            return AuthUseCaseFactory.proxyProvideAuthUseCase(appModule, apiClientProvider.get());
        }

        /**
         * Builds a new InboxAPI on each call, always over the memoized persistence and
         * InboxService.
         */
        private InboxAPI inboxComponent() {
            return InboxFactory.provideInbox(authModule, persistence.get(), tokenProvider.get());
        }

        /**
         * Builds a new OfflineController on each call from the memoized key and device
         * recognition, and only getOfflineAuthApi() uses it.
         */
        private OfflineController offlineController() {
            return OfflineControllerFactory2.proxyProvideOfflineController(appModule, keyProvider.get(), deviceRecognition.get());
        }

        /**
         * Uses the shared VeldeNorController but a freshly built InboxAPI per call.
         */
        private TransactionInboxAPI transactionInbox() {
            // Only sharedServices() calls this method.
            return TransactionInboxFactory.provideInstance(appModule, ContextFactory.provideContext(appModule), veldeNorController.get(), persistence.get(), inboxComponent());
        }

        /**
         * Builds a new NetworkController on each call, so registrationService() and
         * updateComponent() each get their own.
         */
        private NetworkController networkController() {
            return NetworkControllerFactory.proxyProvideNetworkController(authModule, deviceRecognition.get());
        }

        // Builds the provider graph; scoped bindings are memoized through DoubleCheck.
        @SuppressWarnings("unchecked")
        private void initialize(final OtpAuthModule appModuleParam, final DidmAuthModule authModuleParam,
                                final FaceAuthModule faceModuleParam) {
            // The context comes first because almost every later binding takes it.
            this.context = ContextFactory.create(appModuleParam);
            // Persistence must be assigned before device recognition, which takes it. A field read
            // before its assignment would hand null to the factory, so the order of these
            // assignments matters.
            this.persistence = DoubleCheck.provider(PersistenceFactory2.create(appModuleParam, context));
            this.deviceRecognition = DoubleCheck.provider(DeviceRecognitionFactory2.create(appModuleParam, context, persistence));
            this.filesHandler = FilesHandlerFactory.create(appModuleParam, context);
            // Must come after the deviceRecognition assignment because the key is derived from it.
            this.keyProvider = DoubleCheck.provider(KeyFactory.create(appModuleParam, deviceRecognition));
            this.aesGcmEncryptor = DoubleCheck.provider(AesGcmEncryptorFactory.create(appModuleParam));
            // Needs deviceRecognition, filesHandler, keyProvider and aesGcmEncryptor, which is why
            // all four are assigned above it.
            this.serviceProvider = DoubleCheck.provider(EncryptionStoreFactory.create(appModuleParam, context, deviceRecognition, filesHandler, keyProvider, aesGcmEncryptor));
            this.persistenceEncrypted = DoubleCheck.provider(PersistenceEncryptedFactory.create(appModuleParam, context));
            // Unscoped, so every get() goes through TokensControllerCoreFactory again. Its only
            // consumer, apiClientProvider, is memoized.
            this.tokensController = TokensControllerCoreFactory.create(authModuleParam, persistence, serviceProvider, deviceRecognition);
            // Must follow the tokensController assignment, because this memoized binding captures
            // that provider.
            this.apiClientProvider = DoubleCheck.provider(ControllerProviderFactory.create(authModuleParam, context, serviceProvider, persistence, persistenceEncrypted, deviceRecognition, tokensController));
            this.mobileAppInfo = DoubleCheck.provider(MobileApplicationInfoFactory.create(appModuleParam, context));
            // Shared root of the four Persistence*Manager bindings below, each of which receives
            // this same memoized repository.
            this.sdkContainerRepository = DoubleCheck.provider(SdkContainerRepositoryFactory.create(appModuleParam, persistence, persistenceEncrypted, deviceRecognition, mobileAppInfo));
            this.badgeNumberManager = DoubleCheck.provider(PersistenceBadgeNumberManagerFactory.create(appModuleParam, sdkContainerRepository));
            this.deviceIdProvider = DoubleCheck.provider(DeviceIDProviderFactory.create(appModuleParam, context));
            this.deviceInfoManager = DoubleCheck.provider(PersistenceDeviceInfoManagerFactory.create(appModuleParam, sdkContainerRepository, deviceIdProvider));
            this.generalInfoManager = DoubleCheck.provider(PersistenceGeneralInfoManagerFactory.create(appModuleParam, sdkContainerRepository, mobileAppInfo, deviceRecognition));
            this.pushProviderManager = DoubleCheck.provider(PersistencePushProviderManagerFactory.create(appModuleParam, sdkContainerRepository, deviceRecognition));
            // Assigned after the four manager providers it combines.
            this.settingsProvider = DoubleCheck.provider(ManagersFactory.create(appModuleParam, badgeNumberManager, deviceInfoManager, generalInfoManager, pushProviderManager));
            this.remoteProvider = RemoteDataSourceFactory.create(appModuleParam, serviceProvider, apiClientProvider);
            // Follows the remoteProvider assignment because migration captures that provider.
            this.migrationProvider = DoubleCheck.provider(MigrationFactory.create(appModuleParam, context, remoteProvider));
            this.appUtils = UtilityFactory.create(appModuleParam);
            // The face chain runs from the files provider to the upload factory and then to FaceId
            // persistence. All three are unscoped and feed the memoized faceAuthController.
            this.faceIdFilesProvider = FaceIdFilesProviderFactory.create(faceModuleParam, context, appUtils);
            this.uploadUserFaceFactory = UploadUserFaceFactoryFactory.create(faceModuleParam, serviceProvider, deviceRecognition, faceIdFilesProvider);
            this.sessionProvider = UtilsFactory.create(appModuleParam, context);
            this.faceIdPersistenceProvider = FaceIdPersistenceFactory.create(faceModuleParam, persistence, sessionProvider, appUtils);
            // Memoized AdditionalInfoStore shared by the face controller, auth service, VeldeNor
            // controller and QR bindings, and returned by persistenceRepository().
            this.commonRepository = DoubleCheck.provider(AccountRepositoryFactory.create(appModuleParam, persistence, persistenceEncrypted, serviceProvider, deviceRecognition));
            this.faceAuthController = DoubleCheck.provider(FaceAuthenticationControllerFactory.create(faceModuleParam, context, persistence, serviceProvider, uploadUserFaceFactory, faceIdPersistenceProvider, commonRepository));
            // notificationManager, veldeNor, connectionProvider and inboxRepositoryProvider are
            // unscoped. Only the scoped consumers keep a single instance, because they call get()
            // once.
            this.notificationManager = NotificationManagerFactory.create(appModuleParam, context);
            this.veldeNor = VeldeNorFactory.create(appModuleParam, notificationManager);
            this.connectionProvider = ConnectionFactory.create(authModuleParam);
            // Takes nine providers, so connectionProvider and commonRepository must already be
            // assigned.
            this.inboxRepositoryProvider = AuthServiceFactory.create(appModuleParam, serviceProvider, deviceRecognition, persistence, appUtils, apiClientProvider, connectionProvider, sessionProvider, commonRepository);
            // Memoized fingerprint component, shared by veldeNorController and qrAuthProvider and
            // returned by fingerprintComponent().
            this.fingerprintComponentProvider = DoubleCheck.provider(FingerprintHelperFactory.create(authModuleParam, context));
            // One VeldeNorController per component. pushAuthentication(), transactionInbox() and
            // sharedServices() all hand out this same instance.
            this.veldeNorController = DoubleCheck.provider(VeldeNorControllerFactory.create(authModuleParam, context, serviceProvider, persistence, veldeNor, inboxRepositoryProvider, fingerprintComponentProvider, commonRepository, settingsProvider));
            this.tokenProvider = DoubleCheck.provider(DeviceConnectionServiceFactory.create(authModuleParam, apiClientProvider, serviceProvider, deviceRecognition, connectionProvider));
            // Assigned last because it needs the fingerprint, connection, session and common
            // repository providers from above.
            this.qrAuthProvider = DoubleCheck.provider(QrFactory.create(authModuleParam, context, serviceProvider, persistence, apiClientProvider, fingerprintComponentProvider, connectionProvider, sessionProvider, commonRepository));
        }

        /**
         * Builds a new RemoteApi on each call, separate from the one the migration helper holds.
         * detectId() and otpAuthentication() use it.
         */
        private RemoteApi remoteComponent() {
            return RemoteDataSourceFactory.proxyProvideRemoteDataSource(appModule, serviceProvider.get(), apiClientProvider.get());
        }

        /**
         * Builds a new PushNotifier on each call, around a NotificationBuilder that is also new.
         */
        private PushNotifier pushNotifier() {
            return PushNotifierFactory.proxyProvidePushNotifier(faceModule, ContextFactory.provideContext(appModule), notificationBuilder());
        }

        /**
         * Builds a new AccountsUpdater on each call. Its inputs match registrationService() except
         * that no connection is passed.
         */
        private AccountsUpdater updateComponent() {
            return UpdateFactory.provideInstance(authModule, ContextFactory.provideContext(appModule), deviceRecognition.get(), serviceProvider.get(), apiClientProvider.get(), persistence.get(), networkController(), tokensController(), settingsProvider.get());
        }

        /**
         * Goes through UtilityFactory and ContextFactory directly instead of the appUtils and
         * context providers.
         */
        private NotificationBuilder notificationBuilder() {
            return NotificationBuilderFactory.provideInstance(appModule, UtilityFactory.provideInstance(appModule), persistence.get(), ContextFactory.provideContext(appModule));
        }

        @Override
        public OfflineAuthenticationAPI getOfflineAuthApi() {
            // Each call wraps a new OfflineController in a new offline API.
            return OfflineAuthenticationAPIFactory.proxyProvideOfflineAuthenticationAPI(appModule, offlineController());
        }

        @Override
        public ChallengeOtpApi getChallengeOtpApi() {
            // The memoized AccountUseCases reaches the result twice: once directly, and once
            // inside the OTP provider that notificationApi() builds.
            return ChallengeOtpApiFactory.provideChallengeOtpApi(appModule, apiClientProvider.get(), notificationApi());
        }

        /**
         * Builds a new ChallengeOtpApi2 over the memoized AccountUseCases on each call.
         */
        private ChallengeOtpApi2 notificationApi() {
            return OtpProviderFactory.provideOtpProvider(appModule, apiClientProvider.get());
        }

        @Override
        public QRCodeAuthenticationAPI qrAuthentication() {
            // Builds a new API wrapper per call around the single QR transaction service.
            return QRCodeAuthenticationAPIFactory.provideQRCodeAuthenticationAPI(appModule, ContextFactory.provideContext(appModule), persistence.get(), qrAuthProvider.get());
        }

        @Override
        public ApiFactory sharedServices() {
            // Each call assembles a new ApiFactory. It shares persistence, crypto, device
            // recognition, settings and both controllers, but builds new registration, update,
            // inbox, compatibility, notifier and tokens objects.
            return AuthServiceFactory2.provideAuthService(authModule, ContextFactory.provideContext(appModule), persistence.get(), apiClientProvider.get(), serviceProvider.get(), deviceRecognition.get(), registrationService(), updateComponent(), faceAuthController.get(), veldeNorController.get(), transactionInbox(), pushCompatibility(), tokensController(), pushNotifier(), settingsProvider.get());
        }

        @Override
        public TokensControllerCore tokensController() {
            // Calls the module factory directly rather than the tokensController field, so nothing
            // in this class caches the result.
            return TokensControllerCoreFactory.proxyProvideTokensControllerCore(authModule, persistence.get(), serviceProvider.get(), deviceRecognition.get());
        }

        @Override
        public DeviceRecognition deviceRecognition() {
            // Memoized, so every caller of this component sees the same DeviceRecognition.
            return deviceRecognition.get();
        }

        @Override
        public DetectID detectId() {
            // Builds a full ApiFactory graph as a side effect, so this call is comparatively
            // expensive and returns a new DetectID every time.
            return new DetectID(ContextFactory.provideContext(appModule), persistence.get(), sharedServices(), apiClientProvider.get(), registrationService(), deviceRecognition.get(), serviceProvider.get(), remoteComponent());
        }

        @Override
        public MigrationHelper migration() {
            // Returns the same MigrationHelper on every call for this component.
            return migrationProvider.get();
        }

        @Override
        public PersistenceEncrypted encryptedPersistence() {
            return persistenceEncrypted.get();
        }

        @Override
        public Persistence persistence() {
            return persistence.get();
        }

        @Override
        public AdditionalInfoStore persistenceRepository() {
            // The same AdditionalInfoStore that the face, VeldeNor, auth service and QR bindings
            // received.
            return commonRepository.get();
        }

        @Override
        public AccountUseCases apiClient() {
            // The same AccountUseCases instance that every helper method in this class pulls from.
            return apiClientProvider.get();
        }

        @Override
        public FingerprintManager fingerprintComponent() {
            return fingerprintComponentProvider.get();
        }

        @Override
        public CryptoFacade serviceProvider() {
            // The same CryptoFacade that was passed to every binding that takes serviceProvider.
            return serviceProvider.get();
        }

        @Override
        public AppLogger utils() {
            // Not memoized here. Each call goes through UtilityFactory, just as the appUtils
            // provider does.
            return UtilityFactory.provideInstance(appModule);
        }

        @Override
        public OTPAuthenticationAPI otpAuthentication() {
            // Combines the memoized persistence, recognition, crypto and account use cases with a
            // new RemoteApi and AccountTokenSource on each call.
            return OtpAuthenticationApiFactory.provideOtpAuthenticationApi(appModule, persistence.get(), deviceRecognition.get(), serviceProvider.get(), apiClientProvider.get(), remoteComponent(), sessionStore());
        }

        @Override
        public PushAuthenticationAPI pushAuthentication() {
            // Returns a new API wrapper on each call around the one shared controller.
            return PushAuthenticationApiFactory.provideInstance(appModule, veldeNorController.get(), persistence.get());
        }

        @Override
        public VeldeNorController veldeNorController() {
            return veldeNorController.get();
        }

        @Override
        public FaceAuthenticationController faceAuthController() {
            return faceAuthController.get();
        }

        @Override
        public FaceAuthenticationAPI faceAuthentication() {
            // Pairs the memoized controller with a new FaceIdPersistence on each call.
            return FaceAuthenticationApiFactory.proxyProvideFaceAuthenticationApi(faceModule, persistence.get(), faceAuthController.get(), faceIdPersistence());
        }
    }

    /**
     * Mutable and unsynchronized. Each setter overwrites the previous value and returns this for
     * chaining.
     */
    public static final class Builder {
        private OtpAuthModule appModule;

        private DidmAuthModule authModule;

        private FaceAuthModule faceModule;

        private Builder() {
        }

        /**
         * For example, builder().setAppModule(m).build() creates default auth and face modules and
         * stores them in this Builder. A second build() on the same Builder reuses those module
         * objects but returns a new component with its own memoized instances.
         */
        public DidmAuthComponent build() {
            // appModule has no default. build() throws IllegalStateException naming OtpAuthModule
            // if it was never set.
            Preconditions.checkBuilderRequirement(appModule, OtpAuthModule.class);
            if (authModule == null) {
                // Writing the default back into the field is what lets repeat builds reuse the
                // same module.
                this.authModule = new DidmAuthModule();
            }
            if (faceModule == null) {
                this.faceModule = new FaceAuthModule();
            }
            return new DidmAuthComponentImpl(appModule, authModule, faceModule);
        }

        public Builder setAuthModule(DidmAuthModule authModule) {
            // checkNotNull rejects null, so null cannot be passed to fall back to the default
            // module.
            this.authModule = Preconditions.checkNotNull(authModule);
            return this;
        }

        public Builder setFaceModule(FaceAuthModule faceModule) {
            this.faceModule = Preconditions.checkNotNull(faceModule);
            return this;
        }

        /**
         * Must be called before build(), because this is the one module without a default.
         */
        public Builder setAppModule(OtpAuthModule appModule) {
            this.appModule = Preconditions.checkNotNull(appModule);
            return this;
        }
    }
}
