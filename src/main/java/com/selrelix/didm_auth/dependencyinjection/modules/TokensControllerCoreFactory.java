/*
 * Supplies TokensControllerCore for Dagger: get() resolves Persistence, CryptoFacade and
 * DeviceRecognition from their providers and passes them, in that order, to ServiceModule through
 * the static proxy.
 */
package com.selrelix.didm_auth.dependencyinjection.modules;

import com.selrelix.selrelix_sdk.data.local.persistence.api.Persistence;
import com.selrelix.selrelix_sdk.encryptor.devicerecognition.api.DeviceRecognition;
import com.selrelix.token.tokens.api.TokensControllerCore;

import crypto.facade.CryptoFacade;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Builds TokensControllerCore through ServiceModule. The module method is named
 * provideTokensController, not provideTokensControllerCore, so keep the two names matched when
 * renaming. No instance is kept here.
 */
public final class TokensControllerCoreFactory implements Factory<TokensControllerCore> {
    private final ServiceModule module;

    private final Provider<Persistence> persistenceProvider;

    private final Provider<CryptoFacade> cryptoFacadeProvider;

    private final Provider<DeviceRecognition> deviceRecognitionProvider;

    public TokensControllerCoreFactory(
            ServiceModule module,
            Provider<Persistence> persistenceProvider,
            Provider<CryptoFacade> cryptoFacadeProvider,
            Provider<DeviceRecognition> deviceRecognitionProvider) {
        this.module = module;
        this.persistenceProvider = persistenceProvider;
        this.cryptoFacadeProvider = cryptoFacadeProvider;
        this.deviceRecognitionProvider = deviceRecognitionProvider;
    }

    @Override
    public TokensControllerCore get() {
        // Each get() resolves all three dependencies and calls the module again, so whether
        // callers share one TokensControllerCore depends on how this factory is used.
        return proxyProvideTokensControllerCore(
                module,
                persistenceProvider.get(),
                cryptoFacadeProvider.get(),
                deviceRecognitionProvider.get());
    }

    /**
     * Static equivalent of the constructor; the arguments are stored without checks.
     */
    public static TokensControllerCoreFactory create(
            ServiceModule module,
            Provider<Persistence> persistenceProvider,
            Provider<CryptoFacade> cryptoFacadeProvider,
            Provider<DeviceRecognition> deviceRecognitionProvider) {
        return new TokensControllerCoreFactory(
                module, persistenceProvider, cryptoFacadeProvider, deviceRecognitionProvider);
    }

    public static TokensControllerCore proxyProvideTokensControllerCore(
            ServiceModule instance,
            Persistence persistence,
            CryptoFacade cryptoFacade,
            DeviceRecognition deviceRecognition) {
        // checkNotNullFromProvides turns a null result from provideTokensController into a
        // NullPointerException at injection time, rather than letting it fail later at first use.
        return Preconditions.checkNotNullFromProvides(
                instance.provideTokensController(persistence, cryptoFacade, deviceRecognition));
    }
}
