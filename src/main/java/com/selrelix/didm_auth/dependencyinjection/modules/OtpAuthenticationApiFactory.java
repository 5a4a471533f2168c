/*
 * Builds the OTPAuthenticationAPI from six dependencies: Persistence, DeviceRecognition, a
 * CryptoFacade, AccountUseCases, a RemoteApi and an AccountTokenSource. get() resolves each
 * provider and hands the results, through the static provideOtpAuthenticationApi, to
 * AppModule.provideOTPAuthenticationAPI. The factory holds only the module and the providers, so
 * whether get() returns a shared object depends on them. A null from the module throws
 * NullPointerException.
 */
package com.selrelix.didm_auth.dependencyinjection.modules;

import com.selrelix.selrelix_sdk.data.local.persistence.api.Persistence;
import com.selrelix.selrelix_sdk.encryptor.devicerecognition.api.DeviceRecognition;
import com.selrelix.didm_auth.otp_auth.OTPAuthenticationAPI;
import com.selrelix.didm_auth.remote.RemoteApi;

import app.token.account.AccountTokenSource;
import crypto.facade.CryptoFacade;
import network.protection.AccountUseCases;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class OtpAuthenticationApiFactory implements Factory<OTPAuthenticationAPI> {
  /**
   * Module whose provideOTPAuthenticationAPI performs the construction.
   */
  private final AppModule module;

  private final Provider<Persistence> persistenceProvider;

  private final Provider<DeviceRecognition> deviceRecognitionProvider;

  /**
   * Despite its name, this provider yields a CryptoFacade, passed to the module third.
   */
  private final Provider<CryptoFacade> settingsProvider;

  private final Provider<AccountUseCases> accountUseCasesProvider;

  private final Provider<RemoteApi> remoteProvider;

  /**
   * Supplies the AccountTokenSource, the last argument to the module.
   */
  private final Provider<AccountTokenSource> tokenSourceProvider;

  public OtpAuthenticationApiFactory(AppModule module, Provider<Persistence> persistenceProvider,
      Provider<DeviceRecognition> deviceRecognitionProvider,
      Provider<CryptoFacade> settingsProvider, Provider<AccountUseCases> accountUseCasesProvider,
      Provider<RemoteApi> remoteProvider, Provider<AccountTokenSource> tokenSourceProvider) {
    // Providers are only stored here; none is resolved until get().
    this.module = module;
    this.persistenceProvider = persistenceProvider;
    this.deviceRecognitionProvider = deviceRecognitionProvider;
    this.settingsProvider = settingsProvider;
    this.accountUseCasesProvider = accountUseCasesProvider;
    this.remoteProvider = remoteProvider;
    this.tokenSourceProvider = tokenSourceProvider;
  }

  public static OtpAuthenticationApiFactory create(AppModule module,
      Provider<Persistence> persistenceProvider,
      Provider<DeviceRecognition> deviceRecognitionProvider,
      Provider<CryptoFacade> settingsProvider, Provider<AccountUseCases> accountUseCasesProvider,
      Provider<RemoteApi> remoteProvider, Provider<AccountTokenSource> tokenSourceProvider) {
    return new OtpAuthenticationApiFactory(module, persistenceProvider, deviceRecognitionProvider, settingsProvider, accountUseCasesProvider, remoteProvider, tokenSourceProvider);
  }

  public static OTPAuthenticationAPI provideOtpAuthenticationApi(AppModule instance,
      Persistence persistence, DeviceRecognition deviceRecognition, CryptoFacade settings,
      AccountUseCases accountUseCases, RemoteApi remote, AccountTokenSource tokenSource) {
    // Arguments pass through unchanged in the order persistence, deviceRecognition, settings,
    // accountUseCases, remote, tokenSource; get() must resolve providers in that same order.
    return Preconditions.checkNotNullFromProvides(instance.provideOTPAuthenticationAPI(persistence, deviceRecognition, settings, accountUseCases, remote, tokenSource));
  }

  @Override
  public OTPAuthenticationAPI get() {
    // Each of the six providers is called once per get(), left to right; if one throws, the module
    // method is not reached.
    return provideOtpAuthenticationApi(module, persistenceProvider.get(), deviceRecognitionProvider.get(), settingsProvider.get(), accountUseCasesProvider.get(), remoteProvider.get(), tokenSourceProvider.get());
  }
}
