/*
 * Supplies an OfflineController from OtpAuthModule.provideOfflineController, whose inputs are a
 * Key and a DeviceRecognition. The constructor and create() only store the module and the two
 * providers. get() reads both and passes them to the static proxy, which rejects a null result
 * with NullPointerException.
 */
package com.selrelix.didm_auth.dependencyinjection.modules;

import com.selrelix.selrelix_sdk.encryptor.devicerecognition.api.DeviceRecognition;
import com.selrelix.offline.controller.OfflineController;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.security.Key;

import javax.inject.Provider;

/**
 * Builds an OfflineController through OtpAuthModule, fetching a Key and a DeviceRecognition on
 * each call.
 */
public final class OfflineControllerFactory2 implements Factory<OfflineController> {
  private final OtpAuthModule module;

  /**
   * Key argument for the module, of the same java.security.Key type that KeyFactory supplies.
   */
  private final Provider<Key> keyProvider;

  private final Provider<DeviceRecognition> recognitionProvider;

  public OfflineControllerFactory2(OtpAuthModule module, Provider<Key> keyProvider,
      Provider<DeviceRecognition> recognitionProvider) {
    this.module = module;
    this.keyProvider = keyProvider;
    this.recognitionProvider = recognitionProvider;
  }

  public static OfflineControllerFactory2 create(OtpAuthModule module,
      Provider<Key> keyProvider, Provider<DeviceRecognition> recognitionProvider) {
    return new OfflineControllerFactory2(module, keyProvider, recognitionProvider);
  }

  public static OfflineController proxyProvideOfflineController(OtpAuthModule instance, Key key,
      DeviceRecognition recognition) {
    // Key goes first and recognition second. The two types differ, so the order is checked at
    // compile time.
    return Preconditions.checkNotNullFromProvides(instance.provideOfflineController(key, recognition));
  }

  @Override
  public OfflineController get() {
    return proxyProvideOfflineController(module, keyProvider.get(), recognitionProvider.get());
  }
}
