/*
 * Exposes the Context held by AppModule as a Factory; every get() calls the module's
 * provideContext and rejects a null with NullPointerException.
 */
package com.selrelix.didm_auth.dependencyinjection.modules;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ContextFactory implements Factory<Context> {
  private final AppModule module;

  public ContextFactory(AppModule module) {
    this.module = module;
  }

  public static Context provideContext(AppModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideContext());
  }

  public static ContextFactory create(AppModule module) {
    return new ContextFactory(module);
  }

  @Override
  public Context get() {
    // No providers are involved, so the only failure here is a null or an exception from the
    // module.
    return provideContext(module);
  }
}
