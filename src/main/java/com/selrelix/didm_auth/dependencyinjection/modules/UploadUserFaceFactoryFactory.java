/*
 * Supplies an UploadUserFaceFactory from FaceAuthModule.provideUploadUserFaceFactory, using a
 * CryptoFacade, a DeviceRecognition and a FaceIdFilesProvider. The constructor and create() store
 * the module and the three providers without resolving them. get() reads each provider in that
 * order and passes the values to the static proxy, which throws NullPointerException if the module
 * returns null.
 */
package com.selrelix.didm_auth.dependencyinjection.modules;

import com.selrelix.selrelix_sdk.encryptor.devicerecognition.api.DeviceRecognition;
import com.selrelix.didm_auth.face_auth.factories.UploadUserFaceFactory;
import com.selrelix.didm_auth.face_auth.files.FaceIdFilesProvider;
import crypto.facade.CryptoFacade;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class UploadUserFaceFactoryFactory implements Factory<UploadUserFaceFactory> {
  private final FaceAuthModule module;

  private final Provider<CryptoFacade> cryptoFacadeProvider;

  private final Provider<DeviceRecognition> recognitionProvider;

  /**
   * Provider of the FaceIdFilesProvider, read last on each get().
   */
  private final Provider<FaceIdFilesProvider> filesProvider;

  public UploadUserFaceFactoryFactory(FaceAuthModule module, Provider<CryptoFacade> cryptoFacadeProvider,
      Provider<DeviceRecognition> recognitionProvider,
      Provider<FaceIdFilesProvider> filesProvider) {
    this.module = module;
    this.cryptoFacadeProvider = cryptoFacadeProvider;
    this.recognitionProvider = recognitionProvider;
    this.filesProvider = filesProvider;
  }

  public static UploadUserFaceFactoryFactory create(FaceAuthModule module,
      Provider<CryptoFacade> cryptoFacadeProvider, Provider<DeviceRecognition> recognitionProvider,
      Provider<FaceIdFilesProvider> filesProvider) {
    return new UploadUserFaceFactoryFactory(module, cryptoFacadeProvider, recognitionProvider, filesProvider);
  }

  public static UploadUserFaceFactory proxyProvideUploadUserFaceFactory(FaceAuthModule instance,
      CryptoFacade cryptoFacade, DeviceRecognition recognition, FaceIdFilesProvider filesProvider) {
    // The argument order crypto facade, recognition, files provider follows the module method. All
    // three types differ, so a swap does not compile.
    return Preconditions.checkNotNullFromProvides(instance.provideUploadUserFaceFactory(cryptoFacade, recognition, filesProvider));
  }

  @Override
  public UploadUserFaceFactory get() {
    return proxyProvideUploadUserFaceFactory(module, cryptoFacadeProvider.get(), recognitionProvider.get(), filesProvider.get());
  }
}
