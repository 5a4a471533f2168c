/*
 * Builds a MobileApplicationInfo by reading the Context provider on each get() and passing the
 * Context to AppModule.provideMobileApplicationInfo. Nothing is cached, and
 * checkNotNullFromProvides turns a null result into a NullPointerException.
 */
package com.selrelix.didm_auth.dependencyinjection.modules;

import android.content.Context;

import com.selrelix.selrelix_sdk.data.utils.MobileApplicationInfo;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MobileApplicationInfoFactory implements Factory<MobileApplicationInfo> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  public MobileApplicationInfoFactory(AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public MobileApplicationInfo get() {
    return provideInstance(module, contextProvider.get());
  }

  /**
   * Static, so the value can be built from a Context already in hand without going through a
   * provider.
   */
  public static MobileApplicationInfo provideInstance(AppModule module, Context context) {
    return Preconditions.checkNotNullFromProvides(module.provideMobileApplicationInfo(context));
  }

  public static MobileApplicationInfoFactory create(AppModule module,
      Provider<Context> contextProvider) {
    return new MobileApplicationInfoFactory(module, contextProvider);
  }
}
