/*
 * Dagger factory that turns fourteen injected providers into one ApiFactory. create builds an
 * instance that holds the module and the providers. get pulls one value from each provider and
 * hands them to the static provideAuthService, which calls ServiceModule.provideCommonModule and
 * rejects a null result. The static method also lets a caller that already holds the fourteen
 * objects get an ApiFactory without going through providers. Nothing is cached in the factory
 * itself, so any reuse of an object depends on how that object's own binding is scoped.
 */
package com.selrelix.didm_auth.dependencyinjection.modules;

import android.content.Context;

import com.selrelix.selrelix_sdk.data.local.persistence.api.Persistence;
import com.selrelix.selrelix_sdk.encryptor.devicerecognition.api.DeviceRecognition;
import com.selrelix.didm_auth.common.ApiFactory;
import com.selrelix.didm_auth.common.update.AccountsUpdater;
import com.selrelix.didm_auth.face_auth.FaceAuthenticationController;
import com.selrelix.didm_auth.face_auth.PushNotifier;
import com.selrelix.didm_auth.inbox.TransactionInboxAPI;
import com.selrelix.didm_auth.push_auth.VeldeNorController;
import com.selrelix.token.tokens.api.TokensControllerCore;
import com.selrelix.didm_auth.common.registration.RegistrationController;
import com.selrelix.didm_auth.push_auth.compatibility.RequestHandler;
import crypto.facade.CryptoFacade;
import device.DeviceInfo;
import network.protection.AccountUseCases;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Assembles the ApiFactory from fourteen dependencies through ServiceModule.provideCommonModule.
 * Every get() forces all fourteen providers. The whole graph behind them, including registration,
 * update, face, push, inbox, tokens and device info, must therefore be buildable before an
 * ApiFactory can exist. Unscoped dependencies are rebuilt on each call, so the cost of get()
 * grows with them.
 */
public final class AuthServiceFactory2 implements Factory<ApiFactory> {
    /**
     * Module whose provideCommonModule does the construction. It is passed as the receiver on
     * every get(), so any state it holds is shared across calls.
     */
    private final ServiceModule module;

    private final Provider<Context> contextProvider;

    private final Provider<Persistence> persistenceProvider;

    /**
     * ControllerProviderFactory is one factory for this type and pulls six further providers, so
     * resolving AccountUseCases through it can build a deeper graph before the module runs.
     */
    private final Provider<AccountUseCases> accountUseCasesProvider;

    private final Provider<CryptoFacade> cryptoFacadeProvider;

    private final Provider<DeviceRecognition> deviceRecognitionProvider;

    private final Provider<RegistrationController> registrationControllerProvider;

    /**
     * The AccountsUpdater is held under the name updateModuleProvider. The same name carries
     * through create, provideAuthService and get.
     */
    private final Provider<AccountsUpdater> updateModuleProvider;

    private final Provider<FaceAuthenticationController> faceAuthenticationControllerProvider;

    private final Provider<VeldeNorController> veldeNorControllerProvider;

    private final Provider<TransactionInboxAPI> transactionInboxApiProvider;

    /**
     * RequestHandler, when supplied by PushCompatibilityFactory, resolves its own Context,
     * AccountUseCases, RegistrationController and CryptoFacade, so those types can be requested
     * twice during a single get().
     */
    private final Provider<RequestHandler> requestHandlerProvider;

    private final Provider<TokensControllerCore> tokensControllerCoreProvider;

    /**
     * FaceAuthModule binds PushNotifier without a scope and builds a new FacePushNotifier per
     * request, so through that binding each get() receives a fresh notifier.
     */
    private final Provider<PushNotifier> pushNotifierProvider;

    /**
     * DeviceInfo, when supplied by ManagersFactory, resolves four persistence managers of its own
     * on each request.
     */
    private final Provider<DeviceInfo> deviceInfoProvider;

    /**
     * Stores the providers without calling any of them, so building the factory costs nothing. A
     * provider that would fail only throws once get() runs, and a null provider shows up as a
     * NullPointerException in get() rather than here.
     */
    public AuthServiceFactory2(ServiceModule module,
                               Provider<Context> contextProvider, Provider<Persistence> persistenceProvider,
                               Provider<AccountUseCases> accountUseCasesProvider,
                               Provider<CryptoFacade> cryptoFacadeProvider,
                               Provider<DeviceRecognition> deviceRecognitionProvider,
                               Provider<RegistrationController> registrationControllerProvider,
                               Provider<AccountsUpdater> updateModuleProvider,
                               Provider<FaceAuthenticationController> faceAuthenticationControllerProvider,
                               Provider<VeldeNorController> veldeNorControllerProvider,
                               Provider<TransactionInboxAPI> transactionInboxApiProvider,
                               Provider<RequestHandler> requestHandlerProvider,
                               Provider<TokensControllerCore> tokensControllerCoreProvider,
                               Provider<PushNotifier> pushNotifierProvider,
                               Provider<DeviceInfo> deviceInfoProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.persistenceProvider = persistenceProvider;
        this.accountUseCasesProvider = accountUseCasesProvider;
        this.cryptoFacadeProvider = cryptoFacadeProvider;
        this.deviceRecognitionProvider = deviceRecognitionProvider;
        this.registrationControllerProvider = registrationControllerProvider;
        this.updateModuleProvider = updateModuleProvider;
        this.faceAuthenticationControllerProvider = faceAuthenticationControllerProvider;
        this.veldeNorControllerProvider = veldeNorControllerProvider;
        this.transactionInboxApiProvider = transactionInboxApiProvider;
        this.requestHandlerProvider = requestHandlerProvider;
        this.tokensControllerCoreProvider = tokensControllerCoreProvider;
        this.pushNotifierProvider = pushNotifierProvider;
        this.deviceInfoProvider = deviceInfoProvider;
    }

    /**
     * Static entry point that passes its fourteen arguments to provideCommonModule in the same
     * order. Callers holding ready instances can use it directly, and get() uses it after
     * resolving providers. The arguments themselves are not null-checked here; only the returned
     * ApiFactory is.
     */
    public static ApiFactory provideAuthService(ServiceModule instance,
                                            Context context, Persistence persistence,
                                            AccountUseCases accountUseCases,
                                            CryptoFacade cryptoFacade, DeviceRecognition deviceRecognition,
                                            RegistrationController registrationController,
                                            AccountsUpdater updateModule,
                                            FaceAuthenticationController faceAuthenticationController,
                                            VeldeNorController veldeNorController,
                                            TransactionInboxAPI transactionInboxApi,
                                            RequestHandler requestHandler,
                                            TokensControllerCore tokensControllerCore,
                                            PushNotifier pushNotifier,
                                            DeviceInfo deviceInfo) {
        // A null ApiFactory from the module raises NullPointerException here rather than later at
        // first use.
        return Preconditions.checkNotNullFromProvides(instance.provideCommonModule(context,
                persistence, accountUseCases, cryptoFacade, deviceRecognition, registrationController,
                updateModule, faceAuthenticationController, veldeNorController, transactionInboxApi, requestHandler, tokensControllerCore, pushNotifier, deviceInfo));
    }

    /**
     * Static constructor with the same parameter order as the public one. All fourteen provider
     * types differ, so a swap between two of them fails to compile instead of wiring the wrong
     * dependency.
     */
    public static AuthServiceFactory2 create(ServiceModule module,
                                             Provider<Context> contextProvider,
                                             Provider<Persistence> persistenceProvider,
                                             Provider<AccountUseCases> accountUseCasesProvider,
                                             Provider<CryptoFacade> cryptoFacadeProvider,
                                             Provider<DeviceRecognition> deviceRecognitionProvider,
                                             Provider<RegistrationController> registrationControllerProvider,
                                             Provider<AccountsUpdater> updateModuleProvider,
                                             Provider<FaceAuthenticationController> faceAuthenticationControllerProvider,
                                             Provider<VeldeNorController> veldeNorControllerProvider,
                                             Provider<TransactionInboxAPI> transactionInboxApiProvider,
                                             Provider<RequestHandler> requestHandlerProvider,
                                             Provider<TokensControllerCore> tokensControllerCoreProvider,
                                             Provider<PushNotifier> pushNotifierProvider,
                                             Provider<DeviceInfo> deviceInfoProvider) {
        return new AuthServiceFactory2(module, contextProvider, persistenceProvider,
                accountUseCasesProvider, cryptoFacadeProvider, deviceRecognitionProvider,
                registrationControllerProvider, updateModuleProvider, faceAuthenticationControllerProvider,
                veldeNorControllerProvider, transactionInboxApiProvider, requestHandlerProvider, tokensControllerCoreProvider, pushNotifierProvider, deviceInfoProvider);
    }

    /**
     * Returns whatever provideCommonModule builds on this call. If the component keeps a single
     * ApiFactory, that caching comes from a wrapper around this factory, not from the factory
     * itself.
     */
    @Override
    public ApiFactory get() {
        // All providers are resolved left to right before the module is called. If any of them
        // throws, provideCommonModule is never reached and no partial ApiFactory is produced.
        return provideAuthService(module,
                contextProvider.get(),
                persistenceProvider.get(),
                accountUseCasesProvider.get(),
                cryptoFacadeProvider.get(),
                deviceRecognitionProvider.get(),
                registrationControllerProvider.get(),
                updateModuleProvider.get(),
                faceAuthenticationControllerProvider.get(),
                veldeNorControllerProvider.get(),
                transactionInboxApiProvider.get(), requestHandlerProvider.get(), tokensControllerCoreProvider.get(), pushNotifierProvider.get(), deviceInfoProvider.get());
    }
}
