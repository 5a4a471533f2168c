/*
 * Supplies a java.security.Key by asking AppModule.provideFingerprintKey, with a DeviceRecognition
 * as its only input. get() reads the recognition provider and delegates to the static proxy.
 */
package com.selrelix.didm_auth.dependencyinjection.modules;

import com.selrelix.selrelix_sdk.encryptor.devicerecognition.api.DeviceRecognition;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.security.Key;

import javax.inject.Provider;

public final class KeyFactory implements Factory<Key> {
  private final AppModule module;

  /**
   * Read once per get(), and the module is called again with whatever recognition it returns.
   */
  private final Provider<DeviceRecognition> recognitionProvider;

  public KeyFactory(AppModule module, Provider<DeviceRecognition> recognitionProvider) {
    this.module = module;
    this.recognitionProvider = recognitionProvider;
  }

  public static KeyFactory create(AppModule module, Provider<DeviceRecognition> recognitionProvider) {
    return new KeyFactory(module, recognitionProvider);
  }

  /**
   * A null from provideFingerprintKey throws NullPointerException instead of injecting a missing key.
   */
  public static Key proxyProvideKey(AppModule instance, DeviceRecognition recognition) {
    return Preconditions.checkNotNullFromProvides(instance.provideFingerprintKey(recognition));
  }

  @Override
  public Key get() {
    // No caching happens here, so two injections may receive different Key objects unless the
    // module returns the same one.
    return proxyProvideKey(module, recognitionProvider.get());
  }
}
