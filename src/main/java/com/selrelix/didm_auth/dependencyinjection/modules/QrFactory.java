/*
 * Gathers eight dependencies for the QR transaction service and hands them to
 * ServiceModule.provideQrController. That method wraps the session use case, the crypto facade and
 * the HTTP client into a connection backend before it builds the service. Control runs from get()
 * to provideInstance to the module, while create and the constructor only store references. The
 * @Singleton mark on provideQrController has no effect inside this class, so reusing one service
 * instance relies on the component that owns this factory.
 */
package com.selrelix.didm_auth.dependencyinjection.modules;

import android.content.Context;

import com.selrelix.selrelix_sdk.data.local.persistence.api.Persistence;
import com.selrelix.didm_auth.common.connection.HttpPostClient;
import com.selrelix.didm_auth.common.fingerprint.FingerprintManager;
import com.selrelix.didm_auth.common.persistence.repository.AdditionalInfoStore;
import com.selrelix.didm_auth.qr.QRCodeTransactionService;
import com.selrelix.didm_auth.utils.AlertPresenter;

import network.protection.AccountUseCases;
import crypto.facade.CryptoFacade;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies QRCodeTransactionService via ServiceModule.provideQrController. This factory holds no
 * cache, so each get() runs that method again and builds a new controller and a new
 * BaseHttpConnectionApi.
 */
public final class QrFactory implements Factory<QRCodeTransactionService> {
  private final ServiceModule module;

  private final Provider<Context> contextProvider;

  private final Provider<CryptoFacade> cryptoFacadeProvider;

  private final Provider<Persistence> persistenceProvider;

  private final Provider<AccountUseCases> accountUseCasesProvider;

  private final Provider<FingerprintManager> fingerprintManagerProvider;

  private final Provider<HttpPostClient> httpPostClientProvider;

  private final Provider<AlertPresenter> alertPresenterProvider;

  private final Provider<AdditionalInfoStore> additionalInfoStoreProvider;

  public QrFactory(ServiceModule module, Provider<Context> contextProvider,
      Provider<CryptoFacade> cryptoFacadeProvider, Provider<Persistence> persistenceProvider,
      Provider<AccountUseCases> accountUseCasesProvider,
      Provider<FingerprintManager> fingerprintManagerProvider,
      Provider<HttpPostClient> httpPostClientProvider,
      Provider<AlertPresenter> alertPresenterProvider,
      Provider<AdditionalInfoStore> additionalInfoStoreProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.cryptoFacadeProvider = cryptoFacadeProvider;
    this.persistenceProvider = persistenceProvider;
    this.accountUseCasesProvider = accountUseCasesProvider;
    this.fingerprintManagerProvider = fingerprintManagerProvider;
    this.httpPostClientProvider = httpPostClientProvider;
    this.alertPresenterProvider = alertPresenterProvider;
    this.additionalInfoStoreProvider = additionalInfoStoreProvider;
  }

  @Override
  public QRCodeTransactionService get() {
    // Each of the eight providers is asked once per call, in the order of the constructor
    // parameters. A provider that throws aborts the call before the module runs, so no partial
    // service is produced.
    return provideInstance(module, contextProvider.get(), cryptoFacadeProvider.get(), persistenceProvider.get(), accountUseCasesProvider.get(), fingerprintManagerProvider.get(), httpPostClientProvider.get(), alertPresenterProvider.get(), additionalInfoStoreProvider.get());
  }

  /**
   * Equivalent to calling the constructor with the same arguments.
   */
  public static QrFactory create(ServiceModule module, Provider<Context> contextProvider,
      Provider<CryptoFacade> cryptoFacadeProvider, Provider<Persistence> persistenceProvider,
      Provider<AccountUseCases> accountUseCasesProvider,
      Provider<FingerprintManager> fingerprintManagerProvider,
      Provider<HttpPostClient> httpPostClientProvider,
      Provider<AlertPresenter> alertPresenterProvider,
      Provider<AdditionalInfoStore> additionalInfoStoreProvider) {
    return new QrFactory(module, contextProvider, cryptoFacadeProvider, persistenceProvider, accountUseCasesProvider, fingerprintManagerProvider, httpPostClientProvider, alertPresenterProvider, additionalInfoStoreProvider);
  }

  /**
   * Static entry point that skips the providers. Callers holding the eight values can build the
   * service directly and still get the same null check as get().
   */
  public static QRCodeTransactionService provideInstance(ServiceModule module, Context context,
      CryptoFacade cryptoFacade, Persistence persistence, AccountUseCases accountUseCases,
      FingerprintManager fingerprintManager, HttpPostClient httpPostClient,
      AlertPresenter alertPresenter, AdditionalInfoStore additionalInfoStore) {
    // provideQrController calls accountUseCases.getSessionUseCase() while it builds the backend,
    // so a null accountUseCases fails inside the module even though this method does not check it.
    // A null service result becomes a NullPointerException.
    return Preconditions.checkNotNullFromProvides(module.provideQrController(context, cryptoFacade, persistence, accountUseCases, fingerprintManager, httpPostClient, alertPresenter, additionalInfoStore));
  }
}
