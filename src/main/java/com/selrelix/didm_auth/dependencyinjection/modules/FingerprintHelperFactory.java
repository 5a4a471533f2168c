package com.selrelix.didm_auth.dependencyinjection.modules;

import android.content.Context;

import com.selrelix.didm_auth.common.fingerprint.FingerprintHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Provides a FingerprintHelper through BaseModule.provideFingerprintModule, whose name differs
 * from the type it returns.
 */
public final class FingerprintHelperFactory implements Factory<FingerprintHelper> {
  private final BaseModule module;

  private final Provider<Context> contextProvider;

  public FingerprintHelperFactory(BaseModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  public static FingerprintHelper proxyProvideFingerprintHelper(BaseModule instance,
      Context context) {
    // A null helper throws NullPointerException, and a fresh Context is fetched on every get().
    return Preconditions.checkNotNullFromProvides(instance.provideFingerprintModule(context));
  }

  public static FingerprintHelperFactory create(BaseModule module,
      Provider<Context> contextProvider) {
    return new FingerprintHelperFactory(module, contextProvider);
  }

  @Override
  public FingerprintHelper get() {
    return proxyProvideFingerprintHelper(module, contextProvider.get());
  }
}
