/*
 * Dagger factory that produces AccountUseCases by calling DidmAuthModule.provideAccountController
 * with six dependencies. get resolves context, crypto facade, plain persistence, encrypted
 * persistence, device recognition and the tokens core in that order. It then passes them to the
 * static provideController, which throws NullPointerException if the module returns null. create
 * and the public constructor only store the module and providers. Both Persistence and
 * PersistenceEncrypted are passed, so the built object receives both storage kinds.
 */
package com.selrelix.didm_auth.dependencyinjection.modules;

import android.content.Context;

import com.selrelix.selrelix_sdk.data.local.persistence.api.Persistence;
import com.selrelix.selrelix_sdk.data.local.persistence.api.PersistenceEncrypted;
import com.selrelix.selrelix_sdk.encryptor.devicerecognition.api.DeviceRecognition;
import com.selrelix.token.tokens.api.TokensControllerCore;
import crypto.facade.CryptoFacade;
import network.protection.AccountUseCases;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ControllerProviderFactory implements Factory<AccountUseCases> {
  /**
   * Receiver of provideAccountController, shared by every get() on this factory.
   */
  private final DidmAuthModule module;

  private final Provider<Context> contextProvider;

  private final Provider<CryptoFacade> cryptoFacadeProvider;

  private final Provider<Persistence> persistenceProvider;

  private final Provider<PersistenceEncrypted> persistenceEncryptedProvider;

  private final Provider<DeviceRecognition> deviceRecognitionProvider;

  private final Provider<TokensControllerCore> tokensControllerCoreProvider;

  public ControllerProviderFactory(
      DidmAuthModule module,
      Provider<Context> contextProvider,
      Provider<CryptoFacade> cryptoFacadeProvider,
      Provider<Persistence> persistenceProvider,
      Provider<PersistenceEncrypted> persistenceEncryptedProvider,
      Provider<DeviceRecognition> deviceRecognitionProvider,
      Provider<TokensControllerCore> tokensControllerCoreProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.cryptoFacadeProvider = cryptoFacadeProvider;
    this.persistenceProvider = persistenceProvider;
    this.persistenceEncryptedProvider = persistenceEncryptedProvider;
    this.deviceRecognitionProvider = deviceRecognitionProvider;
    this.tokensControllerCoreProvider = tokensControllerCoreProvider;
  }

  /**
   * Static form that can be called with ready instances. Its argument order matches
   * provideAccountController, and since all six types differ, a swap will not compile.
   */
  public static AccountUseCases provideController(
      DidmAuthModule instance,
      Context context,
      CryptoFacade cryptoFacade,
      Persistence persistence,
      PersistenceEncrypted persistenceEncrypted,
      DeviceRecognition deviceRecognition,
      TokensControllerCore tokensControllerCore) {
    return Preconditions.checkNotNullFromProvides(instance.provideAccountController(context, cryptoFacade, persistence, persistenceEncrypted, deviceRecognition, tokensControllerCore));
  }

  public static ControllerProviderFactory create(
      DidmAuthModule module,
      Provider<Context> contextProvider,
      Provider<CryptoFacade> cryptoFacadeProvider,
      Provider<Persistence> persistenceProvider,
      Provider<PersistenceEncrypted> persistenceEncryptedProvider,
      Provider<DeviceRecognition> deviceRecognitionProvider,
      Provider<TokensControllerCore> tokensControllerCoreProvider) {
    return new ControllerProviderFactory(
      module, contextProvider, cryptoFacadeProvider, persistenceProvider, persistenceEncryptedProvider, deviceRecognitionProvider, tokensControllerCoreProvider);
  }

  /**
   * Each call resolves all six providers before the module runs, and no result is kept here.
   * Unscoped dependencies are therefore built again on every call.
   */
  @Override
  public AccountUseCases get() {
    return provideController(module, contextProvider.get(), cryptoFacadeProvider.get(), persistenceProvider.get(), persistenceEncryptedProvider.get(), deviceRecognitionProvider.get(), tokensControllerCoreProvider.get());
  }
}
