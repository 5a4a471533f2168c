/*
 * Dagger factory that takes a Context from its provider on each get() and passes it to
 * AppModule.providePersistenceEncrypted, returning the result unchanged.
 */
package com.selrelix.didm_auth.dependencyinjection.modules;

import android.content.Context;

import com.selrelix.selrelix_sdk.data.local.persistence.api.PersistenceEncrypted;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PersistenceEncryptedFactory implements Factory<PersistenceEncrypted> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  public PersistenceEncryptedFactory(AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  /**
   * Returns the module's result directly, with no checkNotNullFromProvides wrapper, so a null from
   * the module is passed on to the caller as is.
   */
  public static PersistenceEncrypted providePersistenceEncrypted(AppModule instance,
      Context context) {
    return instance.providePersistenceEncrypted(context);
  }

  public static PersistenceEncryptedFactory create(AppModule module,
      Provider<Context> contextProvider) {
    return new PersistenceEncryptedFactory(module, contextProvider);
  }

  @Override
  public PersistenceEncrypted get() {
    return providePersistenceEncrypted(module, contextProvider.get());
  }
}
