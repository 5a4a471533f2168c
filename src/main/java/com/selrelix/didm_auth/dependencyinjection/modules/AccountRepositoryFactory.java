/*
 * Supplies an AdditionalInfoStore by passing four injected dependencies to
 * AppModule.provideAdditionalInfoStore. The constructor and create() only store the module and the
 * four providers, so nothing is resolved until get(). get() pulls one value from each provider and
 * hands them to the static proxy method. Callers that already hold the values can call the proxy
 * directly, and it rejects a null result from the module through Preconditions.
 */
package com.selrelix.didm_auth.dependencyinjection.modules;

import com.selrelix.selrelix_sdk.data.local.persistence.api.Persistence;
import com.selrelix.selrelix_sdk.data.local.persistence.api.PersistenceEncrypted;
import com.selrelix.selrelix_sdk.encryptor.devicerecognition.api.DeviceRecognition;
import com.selrelix.didm_auth.common.persistence.repository.AdditionalInfoStore;
import crypto.facade.CryptoFacade;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AccountRepositoryFactory implements Factory<AdditionalInfoStore> {
  /**
   * Instance whose provideAdditionalInfoStore method builds the store.
   */
  private final AppModule module;

  private final Provider<Persistence> persistenceProvider;

  private final Provider<PersistenceEncrypted> encryptedPersistenceProvider;

  /**
   * Holds the CryptoFacade that fills the session slot of the module call.
   */
  private final Provider<CryptoFacade> sessionProvider;

  private final Provider<DeviceRecognition> recognitionProvider;

  public AccountRepositoryFactory(AppModule module, Provider<Persistence> persistenceProvider,
      Provider<PersistenceEncrypted> encryptedPersistenceProvider,
      Provider<CryptoFacade> sessionProvider, Provider<DeviceRecognition> recognitionProvider) {
    this.module = module;
    this.persistenceProvider = persistenceProvider;
    this.encryptedPersistenceProvider = encryptedPersistenceProvider;
    this.sessionProvider = sessionProvider;
    this.recognitionProvider = recognitionProvider;
  }

  /**
   * The argument order must match provideAdditionalInfoStore: plain persistence, encrypted
   * persistence, session, recognition. A null result throws NullPointerException.
   */
  public static AdditionalInfoStore proxyProvideAccountRepository(AppModule instance,
      Persistence persistence, PersistenceEncrypted encryptedPersistence, CryptoFacade session,
      DeviceRecognition recognition) {
    return Preconditions.checkNotNullFromProvides(instance.provideAdditionalInfoStore(persistence, encryptedPersistence, session, recognition));
  }

  public static AccountRepositoryFactory create(AppModule module,
      Provider<Persistence> persistenceProvider,
      Provider<PersistenceEncrypted> encryptedPersistenceProvider,
      Provider<CryptoFacade> sessionProvider, Provider<DeviceRecognition> recognitionProvider) {
    return new AccountRepositoryFactory(module, persistenceProvider, encryptedPersistenceProvider, sessionProvider, recognitionProvider);
  }

  @Override
  public AdditionalInfoStore get() {
    // Providers are read on every call in argument order, so each get() may receive fresh
    // dependencies unless their own providers reuse them.
    return proxyProvideAccountRepository(module, persistenceProvider.get(), encryptedPersistenceProvider.get(), sessionProvider.get(), recognitionProvider.get());
  }
}
