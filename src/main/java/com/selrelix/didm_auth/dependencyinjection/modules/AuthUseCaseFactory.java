/*
 * Supplies an AccountTokenSource by fetching an AccountUseCases from its provider and passing it
 * to AppModule.provideAccountTokenSource. get() routes through the static proxy, which throws
 * NullPointerException if the module returns null.
 */
package com.selrelix.didm_auth.dependencyinjection.modules;

import network.protection.AccountUseCases;
import app.token.account.AccountTokenSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AuthUseCaseFactory implements Factory<AccountTokenSource> {
  private final AppModule module;

  /**
   * Source of the AccountUseCases argument, read once per get().
   */
  private final Provider<AccountUseCases> controllerProvider;

  public AuthUseCaseFactory(AppModule module, Provider<AccountUseCases> controllerProvider) {
    this.module = module;
    this.controllerProvider = controllerProvider;
  }

  public static AuthUseCaseFactory create(AppModule module,
      Provider<AccountUseCases> controllerProvider) {
    return new AuthUseCaseFactory(module, controllerProvider);
  }

  /**
   * Callable without a factory instance when an AccountUseCases is already at hand.
   */
  public static AccountTokenSource proxyProvideAuthUseCase(AppModule instance, AccountUseCases accountUseCases) {
    return Preconditions.checkNotNullFromProvides(instance.provideAccountTokenSource(accountUseCases));
  }

  @Override
  public AccountTokenSource get() {
    return proxyProvideAuthUseCase(module, controllerProvider.get());
  }
}
