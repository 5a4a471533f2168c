/*
 * Supplies a FaceAuthenticationAPI through FaceAuthModule.provideFaceAuthenticationAPI, using a
 * Persistence, a FaceAuthenticationController and a FaceIdPersistence. The constructor and
 * create() only store the module and the three providers. get() pulls one value from each, in that
 * order, and hands them to the static proxy. The proxy also serves callers holding ready values,
 * and it throws NullPointerException when the module returns null.
 */
package com.selrelix.didm_auth.dependencyinjection.modules;

import com.selrelix.selrelix_sdk.data.local.persistence.api.Persistence;
import com.selrelix.didm_auth.face_auth.FaceAuthenticationAPI;
import com.selrelix.didm_auth.face_auth.FaceAuthenticationController;
import com.selrelix.didm_auth.face_auth.persistence.FaceIdPersistence;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class FaceAuthenticationApiFactory implements Factory<FaceAuthenticationAPI> {
  /**
   * FaceAuthModule, not AppModule, owns the provide method used here.
   */
  private final FaceAuthModule module;

  private final Provider<Persistence> persistenceProvider;

  private final Provider<FaceAuthenticationController> controllerProvider;

  private final Provider<FaceIdPersistence> faceIdPersistenceProvider;

  public FaceAuthenticationApiFactory(FaceAuthModule module,
      Provider<Persistence> persistenceProvider,
      Provider<FaceAuthenticationController> controllerProvider,
      Provider<FaceIdPersistence> faceIdPersistenceProvider) {
    this.module = module;
    this.persistenceProvider = persistenceProvider;
    this.controllerProvider = controllerProvider;
    this.faceIdPersistenceProvider = faceIdPersistenceProvider;
  }

  public static FaceAuthenticationApiFactory create(FaceAuthModule module,
      Provider<Persistence> persistenceProvider,
      Provider<FaceAuthenticationController> controllerProvider,
      Provider<FaceIdPersistence> faceIdPersistenceProvider) {
    return new FaceAuthenticationApiFactory(module, persistenceProvider, controllerProvider, faceIdPersistenceProvider);
  }

  public static FaceAuthenticationAPI proxyProvideFaceAuthenticationApi(FaceAuthModule instance,
      Persistence persistence, FaceAuthenticationController controller,
      FaceIdPersistence faceIdPersistence) {
    // The argument order persistence, controller, face-ID persistence must match the module
    // method. The three types differ, so a swap fails to compile.
    return Preconditions.checkNotNullFromProvides(instance.provideFaceAuthenticationAPI(persistence, controller, faceIdPersistence));
  }

  @Override
  public FaceAuthenticationAPI get() {
    return proxyProvideFaceAuthenticationApi(module, persistenceProvider.get(), controllerProvider.get(), faceIdPersistenceProvider.get());
  }
}
