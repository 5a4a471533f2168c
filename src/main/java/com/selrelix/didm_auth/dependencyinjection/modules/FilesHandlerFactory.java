/*
 * Supplies a FilesHandler from AppModule, built from a Context taken from its provider; each get()
 * calls the module again, and a null result throws NullPointerException.
 */
package com.selrelix.didm_auth.dependencyinjection.modules;

import android.content.Context;

import com.selrelix.selrelix_sdk.encryptor.legacy.files.FilesHandler;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class FilesHandlerFactory implements Factory<FilesHandler> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  public FilesHandlerFactory(AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  public static FilesHandler provideFilesHandler(AppModule instance, Context context) {
    // The same null check applies whether this is reached through get() or called directly with a
    // context.
    return Preconditions.checkNotNullFromProvides(instance.provideFilesHandler(context));
  }

  public static FilesHandlerFactory create(AppModule module, Provider<Context> contextProvider) {
    return new FilesHandlerFactory(module, contextProvider);
  }

  @Override
  public FilesHandler get() {
    // The context provider is resolved anew on each call before the module method runs.
    return provideFilesHandler(module, contextProvider.get());
  }
}
