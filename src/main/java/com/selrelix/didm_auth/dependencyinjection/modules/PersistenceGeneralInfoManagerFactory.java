/*
 * Supplies a PersistenceGeneralInfoManager by handing an SdkContainerRepository, a
 * MobileApplicationInfo and a DeviceRecognition to AppModule.provideGeneralInfoManager. The
 * factory holds only the module and three providers. Each get() reads them in declaration order
 * and calls the static proxy, so the module runs once per request and nothing is kept between
 * calls. The proxy can also be used directly with values already obtained.
 */
package com.selrelix.didm_auth.dependencyinjection.modules;

import com.selrelix.selrelix_sdk.data.device.PersistenceGeneralInfoManager;
import com.selrelix.selrelix_sdk.data.device.repository.SdkContainerRepository;
import com.selrelix.selrelix_sdk.data.utils.MobileApplicationInfo;
import com.selrelix.selrelix_sdk.encryptor.devicerecognition.api.DeviceRecognition;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PersistenceGeneralInfoManagerFactory implements Factory<PersistenceGeneralInfoManager> {
  private final AppModule module;

  private final Provider<SdkContainerRepository> repositoryProvider;

  private final Provider<MobileApplicationInfo> infoProvider;

  private final Provider<DeviceRecognition> recognitionProvider;

  public PersistenceGeneralInfoManagerFactory(AppModule module,
      Provider<SdkContainerRepository> repositoryProvider,
      Provider<MobileApplicationInfo> infoProvider,
      Provider<DeviceRecognition> recognitionProvider) {
    this.module = module;
    this.repositoryProvider = repositoryProvider;
    this.infoProvider = infoProvider;
    this.recognitionProvider = recognitionProvider;
  }

  /**
   * A null from provideGeneralInfoManager throws NullPointerException at injection
   * time.
   */
  public static PersistenceGeneralInfoManager proxyProvidePersistenceGeneralInfoManager(
      AppModule instance, SdkContainerRepository repository, MobileApplicationInfo info,
      DeviceRecognition recognition) {
    // Arguments go in the order repository, info, recognition, matching the provider fields.
    return Preconditions.checkNotNullFromProvides(instance.provideGeneralInfoManager(repository, info, recognition));
  }

  public static PersistenceGeneralInfoManagerFactory create(AppModule module,
      Provider<SdkContainerRepository> repositoryProvider,
      Provider<MobileApplicationInfo> infoProvider,
      Provider<DeviceRecognition> recognitionProvider) {
    return new PersistenceGeneralInfoManagerFactory(module, repositoryProvider, infoProvider, recognitionProvider);
  }

  @Override
  public PersistenceGeneralInfoManager get() {
    // A failure in any provider stops the call before the module is reached, because all three
    // values are evaluated as arguments first.
    return proxyProvidePersistenceGeneralInfoManager(module, repositoryProvider.get(), infoProvider.get(), recognitionProvider.get());
  }
}
