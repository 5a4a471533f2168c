/*
 * Supplies a FaceIdFilesProvider by passing a Context and an AppLogger, each taken from its
 * provider, to FaceAuthModule; get() and the static provideFaceIdFilesProvider share that path,
 * and a null from the module throws NullPointerException.
 */
package com.selrelix.didm_auth.dependencyinjection.modules;

import android.content.Context;

import com.selrelix.didm_auth.face_auth.files.FaceIdFilesProvider;
import com.selrelix.didm_auth.utils.AppLogger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class FaceIdFilesProviderFactory implements Factory<FaceIdFilesProvider> {
  private final FaceAuthModule module;

  private final Provider<Context> contextProvider;

  private final Provider<AppLogger> loggerProvider;

  public FaceIdFilesProviderFactory(FaceAuthModule module, Provider<Context> contextProvider,
      Provider<AppLogger> loggerProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.loggerProvider = loggerProvider;
  }

  public static FaceIdFilesProviderFactory create(FaceAuthModule module,
      Provider<Context> contextProvider, Provider<AppLogger> loggerProvider) {
    return new FaceIdFilesProviderFactory(module, contextProvider, loggerProvider);
  }

  public static FaceIdFilesProvider provideFaceIdFilesProvider(FaceAuthModule instance,
      Context context, AppLogger logger) {
    // The module receives the context first and the logger second, the same order get() resolves
    // them in.
    return Preconditions.checkNotNullFromProvides(instance.provideFaceIdFilesProvider(context, logger));
  }

  @Override
  public FaceIdFilesProvider get() {
    // Both providers are resolved on every call; no result is kept between calls.
    return provideFaceIdFilesProvider(module, contextProvider.get(), loggerProvider.get());
  }
}
