/*
 * Supplies RemoteApi for Dagger: get() resolves a CryptoFacade and AccountUseCases and hands them
 * to AppModule.provideRemoteDataSource, which returns a new RemoteApiImpl on each call. The class
 * name follows that module method, not the RemoteApi type it produces.
 */
package com.selrelix.didm_auth.dependencyinjection.modules;

import com.selrelix.didm_auth.remote.RemoteApi;

import crypto.facade.CryptoFacade;
import network.protection.AccountUseCases;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RemoteDataSourceFactory implements Factory<RemoteApi> {
    private final AppModule module;

    private final Provider<CryptoFacade> cryptoFacadeProvider;

    private final Provider<AccountUseCases> accountUseCasesProvider;

    public RemoteDataSourceFactory(
            AppModule module,
            Provider<CryptoFacade> cryptoFacadeProvider,
            Provider<AccountUseCases> accountUseCasesProvider) {
        this.module = module;
        this.cryptoFacadeProvider = cryptoFacadeProvider;
        this.accountUseCasesProvider = accountUseCasesProvider;
    }

    @Override
    public RemoteApi get() {
        // Nothing is cached here, in line with the unscoped module method, so each get() yields a
        // separate RemoteApiImpl.
        return proxyProvideRemoteDataSource(
                module, cryptoFacadeProvider.get(), accountUseCasesProvider.get());
    }

    public static RemoteDataSourceFactory create(
            AppModule module,
            Provider<CryptoFacade> cryptoFacadeProvider,
            Provider<AccountUseCases> accountUseCasesProvider) {
        return new RemoteDataSourceFactory(module, cryptoFacadeProvider, accountUseCasesProvider);
    }

    public static RemoteApi proxyProvideRemoteDataSource(
            AppModule instance, CryptoFacade cryptoFacade, AccountUseCases accountUseCases) {
        // Throws a NullPointerException through checkNotNullFromProvides if the module method ever
        // returns null.
        return Preconditions.checkNotNullFromProvides(
                instance.provideRemoteDataSource(cryptoFacade, accountUseCases));
    }
}
