/*
 * Turns eight resolved dependencies into an AccountsUpdater, using the same inputs as
 * RegistrationFactory except the HTTP client. get() reads the providers and forwards them to the
 * static provideInstance, which calls DidmAuthModule.provideUpdate and throws a
 * NullPointerException if that returns null. create is a static alternative to the constructor.
 */
package com.selrelix.didm_auth.dependencyinjection.modules;

import android.content.Context;

import com.selrelix.selrelix_sdk.data.local.persistence.api.Persistence;
import com.selrelix.selrelix_sdk.data.remote.legacy.api.NetworkController;
import com.selrelix.selrelix_sdk.encryptor.devicerecognition.api.DeviceRecognition;
import com.selrelix.didm_auth.common.update.AccountsUpdater;
import com.selrelix.token.tokens.api.TokensControllerCore;

import network.protection.AccountUseCases;
import crypto.facade.CryptoFacade;
import device.DeviceInfo;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Builds an AccountsUpdater through DidmAuthModule.provideUpdate from eight dependencies. Nothing
 * is cached. Every get() asks all eight providers again and calls the module again, so any sharing
 * comes from the providers' own scopes or from the module.
 */
public final class UpdateFactory implements Factory<AccountsUpdater> {
  /**
   * The module is held by reference, so any state inside that DidmAuthModule instance is shared by
   * every AccountsUpdater this factory builds.
   */
  private final DidmAuthModule module;

  private final Provider<Context> contextProvider;

  private final Provider<DeviceRecognition> deviceRecognitionProvider;

  private final Provider<CryptoFacade> cryptoFacadeProvider;

  private final Provider<AccountUseCases> accountUseCasesProvider;

  private final Provider<Persistence> persistenceProvider;

  /**
   * If this provider is backed by ServiceModule.provideNetworkController, which is unscoped, it
   * returns a newly built controller each time, so successive updaters do not share one.
   */
  private final Provider<NetworkController> networkControllerProvider;

  /**
   * ServiceModule.provideTokensController is also unscoped, so the same holds for the tokens
   * controller when it comes from that binding.
   */
  private final Provider<TokensControllerCore> tokensControllerCoreProvider;

  private final Provider<DeviceInfo> deviceInfoProvider;

  public UpdateFactory(DidmAuthModule module, Provider<Context> contextProvider,
      Provider<DeviceRecognition> deviceRecognitionProvider,
      Provider<CryptoFacade> cryptoFacadeProvider,
      Provider<AccountUseCases> accountUseCasesProvider,
      Provider<Persistence> persistenceProvider,
      Provider<NetworkController> networkControllerProvider,
      Provider<TokensControllerCore> tokensControllerCoreProvider,
      Provider<DeviceInfo> deviceInfoProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.deviceRecognitionProvider = deviceRecognitionProvider;
    this.cryptoFacadeProvider = cryptoFacadeProvider;
    this.accountUseCasesProvider = accountUseCasesProvider;
    this.persistenceProvider = persistenceProvider;
    this.networkControllerProvider = networkControllerProvider;
    this.tokensControllerCoreProvider = tokensControllerCoreProvider;
    this.deviceInfoProvider = deviceInfoProvider;
  }

  @Override
  public AccountsUpdater get() {
    // Argument expressions run left to right, so the context provider is asked first and the
    // device info provider last. The first provider to throw ends the call.
    return provideInstance(module, contextProvider.get(), deviceRecognitionProvider.get(), cryptoFacadeProvider.get(), accountUseCasesProvider.get(), persistenceProvider.get(), networkControllerProvider.get(), tokensControllerCoreProvider.get(), deviceInfoProvider.get());
  }

  /**
   * Accepts values that are already resolved, bypassing all providers while keeping the null check
   * on the module's result.
   */
  public static AccountsUpdater provideInstance(DidmAuthModule module, Context context,
      DeviceRecognition deviceRecognition, CryptoFacade cryptoFacade,
      AccountUseCases accountUseCases, Persistence persistence, NetworkController networkController,
      TokensControllerCore tokensControllerCore, DeviceInfo deviceInfo) {
    // The parameters reach provideUpdate in the order they are declared here, so reordering the
    // module method's signature requires changing this call too.
    return Preconditions.checkNotNullFromProvides(module.provideUpdate(context, deviceRecognition, cryptoFacade, accountUseCases, persistence, networkController, tokensControllerCore, deviceInfo));
  }

  public static UpdateFactory create(DidmAuthModule module, Provider<Context> contextProvider,
      Provider<DeviceRecognition> deviceRecognitionProvider,
      Provider<CryptoFacade> cryptoFacadeProvider,
      Provider<AccountUseCases> accountUseCasesProvider,
      Provider<Persistence> persistenceProvider,
      Provider<NetworkController> networkControllerProvider,
      Provider<TokensControllerCore> tokensControllerCoreProvider,
      Provider<DeviceInfo> deviceInfoProvider) {
    return new UpdateFactory(module, contextProvider, deviceRecognitionProvider, cryptoFacadeProvider, accountUseCasesProvider, persistenceProvider, networkControllerProvider, tokensControllerCoreProvider, deviceInfoProvider);
  }
}
