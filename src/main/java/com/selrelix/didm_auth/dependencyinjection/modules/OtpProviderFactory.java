/*
 * Supplies a ChallengeOtpApi2 by passing AccountUseCases from its provider to the module; each
 * get() calls the module again, and a null return throws NullPointerException.
 */
package com.selrelix.didm_auth.dependencyinjection.modules;

import app.otp3.ChallengeOtpApi2;
import network.protection.AccountUseCases;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies ChallengeOtpApi2 from OtpAuthModule given AccountUseCases. The module method it calls
 * is provideOcraStore.
 */
public final class OtpProviderFactory implements Factory<ChallengeOtpApi2> {
  private final OtpAuthModule module;

  /**
   * The only dependency resolved by get().
   */
  private final Provider<AccountUseCases> accountUseCasesProvider;

  public OtpProviderFactory(OtpAuthModule module, Provider<AccountUseCases> accountUseCasesProvider) {
    this.module = module;
    this.accountUseCasesProvider = accountUseCasesProvider;
  }

  public static OtpProviderFactory create(OtpAuthModule module,
      Provider<AccountUseCases> accountUseCasesProvider) {
    return new OtpProviderFactory(module, accountUseCasesProvider);
  }

  public static ChallengeOtpApi2 provideOtpProvider(OtpAuthModule instance, AccountUseCases accountUseCases) {
    // The module method's name differs from this static method's name; the null check applies on
    // both the direct and the get() path.
    return Preconditions.checkNotNullFromProvides(instance.provideOcraStore(accountUseCases));
  }

  @Override
  public ChallengeOtpApi2 get() {
    // The account use cases provider is resolved on every call, and no result is cached here.
    return provideOtpProvider(module, accountUseCasesProvider.get());
  }
}
