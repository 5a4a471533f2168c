/*
 * Builds a DidPushClient by handing eight dependencies, each drawn from its own Provider, to
 * AppModule.provideDidPushClient. An instance only holds the module and the providers; get()
 * resolves every provider on each call and forwards the results through the static
 * provideDidPushClient, which callers can also use directly with objects they already have. The
 * factory keeps no result of its own, so whether repeated get() calls share one client depends on
 * the module method and the providers passed in. A null from the module method surfaces as a
 * NullPointerException instead of being returned.
 */
package com.selrelix.didm_auth.dependencyinjection.modules;

import com.selrelix.selrelix_sdk.data.local.persistence.api.Persistence;
import com.selrelix.selrelix_sdk.encryptor.devicerecognition.api.DeviceRecognition;
import com.selrelix.didm_auth.common.connection.HttpPostClient;
import com.selrelix.didm_auth.common.persistence.repository.AdditionalInfoStore;
import com.selrelix.didm_auth.utils.AlertPresenter;
import com.selrelix.didm_auth.utils.AppLogger;

import app.push.DidPushClient;
import crypto.facade.CryptoFacade;
import network.protection.AccountUseCases;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AuthServiceFactory implements Factory<DidPushClient> {
  /**
   * Module whose provideDidPushClient does the real construction; reused on every get() call.
   */
  private final AppModule module;

  private final Provider<CryptoFacade> cryptoFacadeProvider;

  private final Provider<DeviceRecognition> deviceRecognitionProvider;

  private final Provider<Persistence> persistenceProvider;

  private final Provider<AppLogger> loggerProvider;

  private final Provider<AccountUseCases> accountUseCasesProvider;

  private final Provider<HttpPostClient> connectionProvider;

  private final Provider<AlertPresenter> alertPresenterProvider;

  private final Provider<AdditionalInfoStore> repositoryProvider;

  public AuthServiceFactory(AppModule module, Provider<CryptoFacade> cryptoFacadeProvider,
      Provider<DeviceRecognition> deviceRecognitionProvider,
      Provider<Persistence> persistenceProvider, Provider<AppLogger> loggerProvider,
      Provider<AccountUseCases> accountUseCasesProvider, Provider<HttpPostClient> connectionProvider,
      Provider<AlertPresenter> alertPresenterProvider,
      Provider<AdditionalInfoStore> repositoryProvider) {
    // The constructor only stores the providers and calls none of them, so no dependency is built
    // until get() runs.
    this.module = module;
    this.cryptoFacadeProvider = cryptoFacadeProvider;
    this.deviceRecognitionProvider = deviceRecognitionProvider;
    this.persistenceProvider = persistenceProvider;
    this.loggerProvider = loggerProvider;
    this.accountUseCasesProvider = accountUseCasesProvider;
    this.connectionProvider = connectionProvider;
    this.alertPresenterProvider = alertPresenterProvider;
    this.repositoryProvider = repositoryProvider;
  }

  public static AuthServiceFactory create(AppModule module, Provider<CryptoFacade> cryptoFacadeProvider,
      Provider<DeviceRecognition> deviceRecognitionProvider,
      Provider<Persistence> persistenceProvider, Provider<AppLogger> loggerProvider,
      Provider<AccountUseCases> accountUseCasesProvider, Provider<HttpPostClient> connectionProvider,
      Provider<AlertPresenter> alertPresenterProvider,
      Provider<AdditionalInfoStore> repositoryProvider) {
    return new AuthServiceFactory(module, cryptoFacadeProvider, deviceRecognitionProvider, persistenceProvider, loggerProvider, accountUseCasesProvider, connectionProvider, alertPresenterProvider, repositoryProvider);
  }

  public static DidPushClient provideDidPushClient(AppModule instance, CryptoFacade cryptoFacade,
      DeviceRecognition deviceRecognition, Persistence persistence, AppLogger logger,
      AccountUseCases accountUseCases, HttpPostClient connection, AlertPresenter alertPresenter,
      AdditionalInfoStore repository) {
    // Preconditions.checkNotNullFromProvides throws NullPointerException when the module method
    // returns null, so a caller of this method never receives a null client.
    return Preconditions.checkNotNullFromProvides(instance.provideDidPushClient(cryptoFacade, deviceRecognition, persistence, logger, accountUseCases, connection, alertPresenter, repository));
  }

  @Override
  public DidPushClient get() {
    // Providers are called left to right, crypto facade first and repository last, once per get();
    // if one throws, the later providers and the module method are not reached.
    return provideDidPushClient(module, cryptoFacadeProvider.get(), deviceRecognitionProvider.get(), persistenceProvider.get(), loggerProvider.get(), accountUseCasesProvider.get(), connectionProvider.get(), alertPresenterProvider.get(), repositoryProvider.get());
  }
}
