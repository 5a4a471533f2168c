/*
 * Supplies a FingerprintManager from ServiceModule, given an Android Context read from its
 * provider on each get(). The static proxy performs the module call and turns a null result into a
 * NullPointerException.
 */
package com.selrelix.didm_auth.dependencyinjection.modules;

import android.content.Context;

import com.selrelix.didm_auth.common.fingerprint.FingerprintManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Provides a FingerprintManager through ServiceModule.provideFingerprintModule, whose name differs
 * from the type it returns.
 */
public final class FingerprintHelperFactory implements Factory<FingerprintManager> {
  /**
   * Typed as ServiceModule, so a subclass such as DidmAuthModule can be passed in.
   */
  private final ServiceModule module;

  private final Provider<Context> contextProvider;

  public FingerprintHelperFactory(ServiceModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  public static FingerprintManager proxyProvideFingerprintHelper(ServiceModule instance,
      Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideFingerprintModule(context));
  }

  public static FingerprintHelperFactory create(ServiceModule module,
      Provider<Context> contextProvider) {
    return new FingerprintHelperFactory(module, contextProvider);
  }

  @Override
  public FingerprintManager get() {
    // A fresh Context lookup and module call happen every time, and no result is cached.
    return proxyProvideFingerprintHelper(module, contextProvider.get());
  }
}
