/*
 * Supplies Persistence from AppModule, built from a Context taken from its provider; each get()
 * calls the module again, and a null result throws NullPointerException.
 */
package com.selrelix.didm_auth.dependencyinjection.modules;

import android.content.Context;

import com.selrelix.selrelix_sdk.data.local.persistence.api.Persistence;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PersistenceFactory2 implements Factory<Persistence> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  public PersistenceFactory2(AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  public static Persistence providePersistence(AppModule instance, Context context) {
    // The null check applies both when called directly and when reached through get().
    return Preconditions.checkNotNullFromProvides(instance.providePersistence(context));
  }

  public static PersistenceFactory2 create(AppModule module, Provider<Context> contextProvider) {
    return new PersistenceFactory2(module, contextProvider);
  }

  @Override
  public Persistence get() {
    // The context provider is resolved on every call before the module builds the persistence
    // object.
    return providePersistence(module, contextProvider.get());
  }
}
