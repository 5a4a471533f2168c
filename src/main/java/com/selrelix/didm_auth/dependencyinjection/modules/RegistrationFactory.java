/*
 * Creates a RegistrationController from ten injected values through
 * DidmAuthModule.provideRegistration. get() reads every provider once, in field order, then
 * delegates to the static provideInstance, which calls the module and rejects a null result. The
 * factory keeps only the module and its providers, all final and assigned once, so nothing
 * produced by one get() is reused by the next.
 */
package com.selrelix.didm_auth.dependencyinjection.modules;

import android.content.Context;

import com.selrelix.selrelix_sdk.data.local.persistence.api.Persistence;
import com.selrelix.selrelix_sdk.data.remote.legacy.api.NetworkController;
import com.selrelix.selrelix_sdk.encryptor.devicerecognition.api.DeviceRecognition;
import com.selrelix.didm_auth.common.connection.HttpPostClient;
import com.selrelix.didm_auth.common.registration.RegistrationController;
import com.selrelix.token.tokens.api.TokensControllerCore;

import network.protection.AccountUseCases;
import crypto.facade.CryptoFacade;
import device.DeviceInfo;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RegistrationFactory implements Factory<RegistrationController> {
  /**
   * DidmAuthModule is the module used here, and provideRegistration is the only one of its methods
   * this class calls.
   */
  private final DidmAuthModule module;

  private final Provider<Context> contextProvider;

  private final Provider<DeviceRecognition> deviceRecognitionProvider;

  private final Provider<CryptoFacade> cryptoFacadeProvider;

  private final Provider<AccountUseCases> accountUseCasesProvider;

  private final Provider<Persistence> persistenceProvider;

  /**
   * If this provider is backed by ServiceModule.provideNetworkController, which is unscoped, each
   * get() passes in a newly built controller keyed by the current device fingerprint key.
   */
  private final Provider<NetworkController> networkControllerProvider;

  /**
   * ServiceModule.provideTokensController is also unscoped and wraps only the facade's symmetric
   * encryptor.
   */
  private final Provider<TokensControllerCore> tokensControllerCoreProvider;

  private final Provider<DeviceInfo> deviceInfoProvider;

  private final Provider<HttpPostClient> httpPostClientProvider;

  public RegistrationFactory(DidmAuthModule module, Provider<Context> contextProvider,
      Provider<DeviceRecognition> deviceRecognitionProvider,
      Provider<CryptoFacade> cryptoFacadeProvider,
      Provider<AccountUseCases> accountUseCasesProvider,
      Provider<Persistence> persistenceProvider,
      Provider<NetworkController> networkControllerProvider,
      Provider<TokensControllerCore> tokensControllerCoreProvider,
      Provider<DeviceInfo> deviceInfoProvider,
      Provider<HttpPostClient> httpPostClientProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.deviceRecognitionProvider = deviceRecognitionProvider;
    this.cryptoFacadeProvider = cryptoFacadeProvider;
    this.accountUseCasesProvider = accountUseCasesProvider;
    this.persistenceProvider = persistenceProvider;
    this.networkControllerProvider = networkControllerProvider;
    this.tokensControllerCoreProvider = tokensControllerCoreProvider;
    this.deviceInfoProvider = deviceInfoProvider;
    this.httpPostClientProvider = httpPostClientProvider;
  }

  @Override
  public RegistrationController get() {
    // Ten provider calls happen on every get(). An exception from any of them propagates
    // unchanged, and the module is never reached.
    return provideInstance(module, contextProvider.get(), deviceRecognitionProvider.get(), cryptoFacadeProvider.get(), accountUseCasesProvider.get(), persistenceProvider.get(), networkControllerProvider.get(), tokensControllerCoreProvider.get(), deviceInfoProvider.get(), httpPostClientProvider.get());
  }

  public static RegistrationController provideInstance(DidmAuthModule module, Context context,
      DeviceRecognition deviceRecognition, CryptoFacade cryptoFacade,
      AccountUseCases accountUseCases, Persistence persistence,
      NetworkController networkController, TokensControllerCore tokensControllerCore,
      DeviceInfo deviceInfo, HttpPostClient httpPostClient) {
    // provideRegistration receives the values in the same order as this method's parameters.
    // checkNotNullFromProvides turns a null return into a NullPointerException.
    return Preconditions.checkNotNullFromProvides(module.provideRegistration(context, deviceRecognition, cryptoFacade, accountUseCases, persistence, networkController, tokensControllerCore, deviceInfo, httpPostClient));
  }

  /**
   * Returns a reusable factory. provideInstance is the one-shot alternative when the values are
   * already resolved.
   */
  public static RegistrationFactory create(DidmAuthModule module, Provider<Context> contextProvider,
      Provider<DeviceRecognition> deviceRecognitionProvider,
      Provider<CryptoFacade> cryptoFacadeProvider,
      Provider<AccountUseCases> accountUseCasesProvider,
      Provider<Persistence> persistenceProvider,
      Provider<NetworkController> networkControllerProvider,
      Provider<TokensControllerCore> tokensControllerCoreProvider,
      Provider<DeviceInfo> deviceInfoProvider,
      Provider<HttpPostClient> httpPostClientProvider) {
    return new RegistrationFactory(module, contextProvider, deviceRecognitionProvider, cryptoFacadeProvider, accountUseCasesProvider, persistenceProvider, networkControllerProvider, tokensControllerCoreProvider, deviceInfoProvider, httpPostClientProvider);
  }
}
