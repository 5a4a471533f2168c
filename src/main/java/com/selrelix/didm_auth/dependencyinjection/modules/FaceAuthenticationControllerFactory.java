/*
 * Builds the FaceAuthenticationController from six dependencies: Context, Persistence, a
 * CryptoFacade, an UploadUserFaceFactory, FaceIdPersistence and an AdditionalInfoStore. get()
 * resolves each provider and routes the results through the static
 * provideFaceAuthenticationController into FaceAuthModule, whose method does the construction. The
 * factory keeps no instance, so sharing between get() calls is decided by the module and the
 * providers. A null from the module throws NullPointerException.
 */
package com.selrelix.didm_auth.dependencyinjection.modules;

import android.content.Context;

import com.selrelix.selrelix_sdk.data.local.persistence.api.Persistence;
import com.selrelix.didm_auth.common.persistence.repository.AdditionalInfoStore;
import com.selrelix.didm_auth.face_auth.FaceAuthenticationController;
import com.selrelix.didm_auth.face_auth.factories.UploadUserFaceFactory;
import com.selrelix.didm_auth.face_auth.persistence.FaceIdPersistence;

import crypto.facade.CryptoFacade;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class FaceAuthenticationControllerFactory implements Factory<FaceAuthenticationController> {
  /**
   * Module whose provideFaceAuthenticationController creates the controller.
   */
  private final FaceAuthModule module;

  private final Provider<Context> contextProvider;

  private final Provider<Persistence> persistenceProvider;

  /**
   * Despite its name, this provider yields a CryptoFacade, which is passed to the module in the
   * third argument position.
   */
  private final Provider<CryptoFacade> settingsProvider;

  private final Provider<UploadUserFaceFactory> uploadUserFaceFactoryProvider;

  private final Provider<FaceIdPersistence> faceIdPersistenceProvider;

  /**
   * Supplies the AdditionalInfoStore given to the module as its last argument.
   */
  private final Provider<AdditionalInfoStore> faceRepositoryProvider;

  public FaceAuthenticationControllerFactory(FaceAuthModule module,
      Provider<Context> contextProvider, Provider<Persistence> persistenceProvider,
      Provider<CryptoFacade> settingsProvider,
      Provider<UploadUserFaceFactory> uploadUserFaceFactoryProvider,
      Provider<FaceIdPersistence> faceIdPersistenceProvider,
      Provider<AdditionalInfoStore> faceRepositoryProvider) {
    // Providers are stored unresolved; none is called until get().
    this.module = module;
    this.contextProvider = contextProvider;
    this.persistenceProvider = persistenceProvider;
    this.settingsProvider = settingsProvider;
    this.uploadUserFaceFactoryProvider = uploadUserFaceFactoryProvider;
    this.faceIdPersistenceProvider = faceIdPersistenceProvider;
    this.faceRepositoryProvider = faceRepositoryProvider;
  }

  public static FaceAuthenticationControllerFactory create(FaceAuthModule module,
      Provider<Context> contextProvider, Provider<Persistence> persistenceProvider,
      Provider<CryptoFacade> settingsProvider,
      Provider<UploadUserFaceFactory> uploadUserFaceFactoryProvider,
      Provider<FaceIdPersistence> faceIdPersistenceProvider,
      Provider<AdditionalInfoStore> faceRepositoryProvider) {
    return new FaceAuthenticationControllerFactory(module, contextProvider, persistenceProvider, settingsProvider, uploadUserFaceFactoryProvider, faceIdPersistenceProvider, faceRepositoryProvider);
  }

  /**
   * Static path that accepts ready objects instead of providers; the FaceIdPersistence arrives as
   * the parameter named face and is passed on in fifth position.
   */
  public static FaceAuthenticationController provideFaceAuthenticationController(
    FaceAuthModule instance, Context context, Persistence persistence,
      CryptoFacade settings, UploadUserFaceFactory uploadUserFaceFactory,
      FaceIdPersistence face, AdditionalInfoStore faceRepository) {
    // checkNotNullFromProvides turns a null controller from the module into a
    // NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideFaceAuthenticationController(context, persistence, settings, uploadUserFaceFactory, face, faceRepository));
  }

  @Override
  public FaceAuthenticationController get() {
    // All six providers are called on every get(), in argument order from context to the
    // additional info store.
    return provideFaceAuthenticationController(module, contextProvider.get(), persistenceProvider.get(), settingsProvider.get(), uploadUserFaceFactoryProvider.get(), faceIdPersistenceProvider.get(), faceRepositoryProvider.get());
  }
}
