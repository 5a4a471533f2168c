/*
 * Wraps the module call that yields a ResponseParser from an AppLogger. The logger provider is
 * read on each get(), and a null result is rejected with NullPointerException.
 */
package com.selrelix.didm_auth.dependencyinjection.modules;

import com.selrelix.didm_auth.remote.ResponseParser;
import com.selrelix.didm_auth.utils.AppLogger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies the ResponseParser through AppModule.provideResponseCodeParser.
 */
public final class RemoteServiceFactory implements Factory<ResponseParser> {
  private final AppModule module;

  /**
   * Yields the AppLogger passed to provideResponseCodeParser.
   */
  private final Provider<AppLogger> utilsProvider;

  public RemoteServiceFactory(AppModule module, Provider<AppLogger> utilsProvider) {
    this.module = module;
    this.utilsProvider = utilsProvider;
  }

  public static RemoteServiceFactory create(AppModule module, Provider<AppLogger> utilsProvider) {
    return new RemoteServiceFactory(module, utilsProvider);
  }

  /**
   * Static, so a caller holding an AppLogger can obtain a parser without a factory instance.
   */
  public static ResponseParser proxyProvideRemoteService(AppModule instance, AppLogger utils) {
    return Preconditions.checkNotNullFromProvides(instance.provideResponseCodeParser(utils));
  }

  @Override
  public ResponseParser get() {
    // No parser is cached between calls.
    return proxyProvideRemoteService(module, utilsProvider.get());
  }
}
