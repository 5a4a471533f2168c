package com.selrelix.didm_auth.dependencyinjection.modules;

import com.selrelix.didm_auth.remote.RemoteService;
import com.selrelix.didm_auth.utils.AppLogger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies RemoteService through AppModule.provideRemoteDataSource. That method name differs from
 * the returned type, so trace the binding by it.
 */
public final class RemoteServiceFactory implements Factory<RemoteService> {
  private final AppModule module;

  private final Provider<AppLogger> utilsProvider;

  public RemoteServiceFactory(AppModule module, Provider<AppLogger> utilsProvider) {
    this.module = module;
    this.utilsProvider = utilsProvider;
  }

  public static RemoteServiceFactory create(AppModule module, Provider<AppLogger> utilsProvider) {
    return new RemoteServiceFactory(module, utilsProvider);
  }

  /**
   * The logger is the only dependency, and a null result throws NullPointerException.
   */
  public static RemoteService proxyProvideRemoteService(AppModule instance, AppLogger utils) {
    return Preconditions.checkNotNullFromProvides(instance.provideRemoteDataSource(utils));
  }

  @Override
  public RemoteService get() {
    return proxyProvideRemoteService(module, utilsProvider.get());
  }
}
