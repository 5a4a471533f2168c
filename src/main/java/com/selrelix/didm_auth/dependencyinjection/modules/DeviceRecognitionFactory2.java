/*
 * Supplies a DeviceRecognition built by AppModule.provideDeviceRecognition from an Android Context
 * and a Persistence. Both come from providers held as fields and are read in that order on each
 * get(). They are then passed to the static proxy, which turns a null result into a
 * NullPointerException.
 */
package com.selrelix.didm_auth.dependencyinjection.modules;

import android.content.Context;

import com.selrelix.selrelix_sdk.data.local.persistence.api.Persistence;
import com.selrelix.selrelix_sdk.encryptor.devicerecognition.api.DeviceRecognition;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DeviceRecognitionFactory2 implements Factory<DeviceRecognition> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  private final Provider<Persistence> persistenceProvider;

  public DeviceRecognitionFactory2(AppModule module, Provider<Context> contextProvider,
      Provider<Persistence> persistenceProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.persistenceProvider = persistenceProvider;
  }

  public static DeviceRecognition proxyProvideDeviceRecognition(AppModule instance,
      Context context, Persistence persistence) {
    // The Context goes first and the Persistence second, matching the module method's parameters.
    return Preconditions.checkNotNullFromProvides(instance.provideDeviceRecognition(context, persistence));
  }

  public static DeviceRecognitionFactory2 create(AppModule module,
      Provider<Context> contextProvider, Provider<Persistence> persistenceProvider) {
    return new DeviceRecognitionFactory2(module, contextProvider, persistenceProvider);
  }

  @Override
  public DeviceRecognition get() {
    // Nothing is cached here, so every call reaches the module.
    return proxyProvideDeviceRecognition(module, contextProvider.get(), persistenceProvider.get());
  }
}
