/*
 * Dagger factory for RequestHandler. get resolves Context, AccountUseCases, RegistrationController
 * and CryptoFacade in that order and hands them to the static providePushCompatibility. That
 * method calls AppModule.provideRequestHandler and throws NullPointerException on a null result.
 * create and the constructor only store the providers, so nothing is resolved until get.
 */
package com.selrelix.didm_auth.dependencyinjection.modules;

import android.content.Context;

import com.selrelix.didm_auth.common.registration.RegistrationController;
import com.selrelix.didm_auth.push_auth.compatibility.RequestHandler;
import crypto.facade.CryptoFacade;
import network.protection.AccountUseCases;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies RequestHandler from AppModule.provideRequestHandler. RegistrationController,
 * AccountUseCases and CryptoFacade must all be resolvable before any handler can exist.
 */
public final class PushCompatibilityFactory implements Factory<RequestHandler> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  /**
   * AccountUseCases, when supplied by ControllerProviderFactory, pulls six more dependencies of
   * its own, so one get() here can build that whole chain.
   */
  private final Provider<AccountUseCases> accountUseCasesProvider;

  private final Provider<RegistrationController> registrationControllerProvider;

  private final Provider<CryptoFacade> cryptoFacadeProvider;

  public PushCompatibilityFactory(
      AppModule module,
      Provider<Context> contextProvider,
      Provider<AccountUseCases> accountUseCasesProvider,
      Provider<RegistrationController> registrationControllerProvider,
      Provider<CryptoFacade> cryptoFacadeProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.accountUseCasesProvider = accountUseCasesProvider;
    this.registrationControllerProvider = registrationControllerProvider;
    this.cryptoFacadeProvider = cryptoFacadeProvider;
  }

  public static PushCompatibilityFactory create(
      AppModule module,
      Provider<Context> contextProvider,
      Provider<AccountUseCases> accountUseCasesProvider,
      Provider<RegistrationController> registrationControllerProvider,
      Provider<CryptoFacade> cryptoFacadeProvider) {
    return new PushCompatibilityFactory(
      module, contextProvider, accountUseCasesProvider, registrationControllerProvider, cryptoFacadeProvider);
  }

  /**
   * The name differs from the module's provideRequestHandler, but the argument order is the same.
   * All four types differ, so a reordering fails to compile.
   */
  public static RequestHandler providePushCompatibility(
      AppModule instance,
      Context context,
      AccountUseCases accountUseCases,
      RegistrationController registrationController,
      CryptoFacade cryptoFacade) {
    return Preconditions.checkNotNullFromProvides(instance.provideRequestHandler(context, accountUseCases, registrationController, cryptoFacade));
  }

  /**
   * Nothing is cached here; each call asks all four providers again before the module builds a
   * handler.
   */
  @Override
  public RequestHandler get() {
    return providePushCompatibility(module, contextProvider.get(), accountUseCasesProvider.get(), registrationControllerProvider.get(), cryptoFacadeProvider.get());
  }
}
