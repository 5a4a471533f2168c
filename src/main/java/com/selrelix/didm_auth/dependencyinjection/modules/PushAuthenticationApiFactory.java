/*
 * Yields a PushAuthenticationAPI by pulling the push controller and persistence from their
 * providers and passing both to AppModule.providePushAuthenticationAPI. The class stores the
 * module and two providers and nothing else, so each get() makes a fresh module call. Whether the
 * controller inside is shared depends on its own binding, which ServiceModule marks @Singleton.
 */
package com.selrelix.didm_auth.dependencyinjection.modules;

import com.selrelix.selrelix_sdk.data.local.persistence.api.Persistence;
import com.selrelix.didm_auth.push_auth.VeldeNorController;
import com.selrelix.didm_auth.push_auth.PushAuthenticationAPI;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PushAuthenticationApiFactory implements Factory<PushAuthenticationAPI> {
  private final AppModule module;

  private final Provider<VeldeNorController> veldeNorControllerProvider;

  private final Provider<Persistence> persistenceProvider;

  public PushAuthenticationApiFactory(AppModule module,
      Provider<VeldeNorController> veldeNorControllerProvider,
      Provider<Persistence> persistenceProvider) {
    this.module = module;
    this.veldeNorControllerProvider = veldeNorControllerProvider;
    this.persistenceProvider = persistenceProvider;
  }

  @Override
  public PushAuthenticationAPI get() {
    // The controller provider is read before the persistence provider, so a failure in the
    // controller binding is the one that surfaces first.
    return provideInstance(module, veldeNorControllerProvider.get(), persistenceProvider.get());
  }

  public static PushAuthenticationApiFactory create(AppModule module,
      Provider<VeldeNorController> veldeNorControllerProvider,
      Provider<Persistence> persistenceProvider) {
    return new PushAuthenticationApiFactory(module, veldeNorControllerProvider, persistenceProvider);
  }

  public static PushAuthenticationAPI provideInstance(AppModule module,
      VeldeNorController veldeNorController, Persistence persistence) {
    // A null from providePushAuthenticationAPI throws a NullPointerException here instead of being
    // injected.
    return Preconditions.checkNotNullFromProvides(module.providePushAuthenticationAPI(veldeNorController, persistence));
  }
}
