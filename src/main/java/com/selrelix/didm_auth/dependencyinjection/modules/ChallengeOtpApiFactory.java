/*
 * Wires the OTP challenge API: get() pulls AccountUseCases and a ChallengeOtpApi2 from their
 * providers and passes both to the module, and a null result from the module becomes a
 * NullPointerException.
 */
package com.selrelix.didm_auth.dependencyinjection.modules;

import com.selrelix.didm_auth.otp_auth.ocra.ChallengeOtpApi;

import app.otp3.ChallengeOtpApi2;
import network.protection.AccountUseCases;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies ChallengeOtpApi from OtpAuthModule, built on AccountUseCases and a ChallengeOtpApi2.
 */
public final class ChallengeOtpApiFactory implements Factory<ChallengeOtpApi> {
  private final OtpAuthModule module;

  private final Provider<AccountUseCases> accountUseCasesProvider;

  private final Provider<ChallengeOtpApi2> otpApiProvider;

  public ChallengeOtpApiFactory(OtpAuthModule module, Provider<AccountUseCases> accountUseCasesProvider,
      Provider<ChallengeOtpApi2> otpApiProvider) {
    this.module = module;
    this.accountUseCasesProvider = accountUseCasesProvider;
    this.otpApiProvider = otpApiProvider;
  }

  public static ChallengeOtpApiFactory create(OtpAuthModule module,
      Provider<AccountUseCases> accountUseCasesProvider, Provider<ChallengeOtpApi2> otpApiProvider) {
    return new ChallengeOtpApiFactory(module, accountUseCasesProvider, otpApiProvider);
  }

  /**
   * Static entry that skips the providers, for callers that already hold both dependencies; it
   * applies the same null check as get().
   */
  public static ChallengeOtpApi provideChallengeOtpApi(OtpAuthModule instance, AccountUseCases accountUseCases,
      ChallengeOtpApi2 otpApi) {
    return Preconditions.checkNotNullFromProvides(instance.provideChallengeOtpApi(accountUseCases, otpApi));
  }

  @Override
  public ChallengeOtpApi get() {
    // Both providers are resolved on every call, account use cases before the OTP API, and nothing
    // is cached in this factory.
    return provideChallengeOtpApi(module, accountUseCasesProvider.get(), otpApiProvider.get());
  }
}
