/*
 * Produces an InboxService from four dependencies: account use cases, crypto facade, device
 * recognition and the HTTP post client. get() resolves the four providers and passes their results
 * through the static provideDeviceConnectionService into the module, so the static method and
 * get() share one construction path. Nothing is cached here; each get() reaches the module again
 * with freshly resolved arguments. A null from the module is reported as NullPointerException.
 */
package com.selrelix.didm_auth.dependencyinjection.modules;

import com.selrelix.selrelix_sdk.encryptor.devicerecognition.api.DeviceRecognition;
import com.selrelix.didm_auth.common.connection.HttpPostClient;

import inbox.messaging.InboxService;
import crypto.facade.CryptoFacade;
import network.protection.AccountUseCases;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies InboxService from ServiceModule. The module method it calls is
 * provideTransactionModule, whose name does not match this class.
 */
public final class DeviceConnectionServiceFactory implements Factory<InboxService> {
  /**
   * Module that builds the service; its method is called once per get().
   */
  private final ServiceModule module;

  private final Provider<AccountUseCases> accountUseCasesProvider;

  private final Provider<CryptoFacade> cryptoFacadeProvider;

  private final Provider<DeviceRecognition> deviceRecognitionProvider;

  private final Provider<HttpPostClient> connectionProvider;

  /**
   * Stores the providers without calling them; construction of the dependencies is deferred to
   * get().
   */
  public DeviceConnectionServiceFactory(ServiceModule module, Provider<AccountUseCases> accountUseCasesProvider,
      Provider<CryptoFacade> cryptoFacadeProvider, Provider<DeviceRecognition> deviceRecognitionProvider,
      Provider<HttpPostClient> connectionProvider) {
    this.module = module;
    this.accountUseCasesProvider = accountUseCasesProvider;
    this.cryptoFacadeProvider = cryptoFacadeProvider;
    this.deviceRecognitionProvider = deviceRecognitionProvider;
    this.connectionProvider = connectionProvider;
  }

  public static DeviceConnectionServiceFactory create(ServiceModule module,
      Provider<AccountUseCases> accountUseCasesProvider, Provider<CryptoFacade> cryptoFacadeProvider,
      Provider<DeviceRecognition> deviceRecognitionProvider,
      Provider<HttpPostClient> connectionProvider) {
    return new DeviceConnectionServiceFactory(module, accountUseCasesProvider, cryptoFacadeProvider, deviceRecognitionProvider, connectionProvider);
  }

  public static InboxService provideDeviceConnectionService(ServiceModule instance,
      AccountUseCases accountUseCases, CryptoFacade cryptoFacade, DeviceRecognition deviceRecognition,
      HttpPostClient connection) {
    // Arguments reach the module in the same order they are received: accountUseCases,
    // cryptoFacade, deviceRecognition, connection. Changing the parameter order of this method
    // means changing the call in get() to match.
    return Preconditions.checkNotNullFromProvides(instance.provideTransactionModule(accountUseCases, cryptoFacade, deviceRecognition, connection));
  }

  @Override
  public InboxService get() {
    // Providers are resolved left to right on each call; one that throws stops the chain before
    // the module method runs.
    return provideDeviceConnectionService(module, accountUseCasesProvider.get(), cryptoFacadeProvider.get(), deviceRecognitionProvider.get(), connectionProvider.get());
  }
}
