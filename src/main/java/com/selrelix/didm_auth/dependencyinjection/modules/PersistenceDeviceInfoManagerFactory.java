/*
 * Supplies a PersistenceDeviceInfoManager by passing an SdkContainerRepository and a
 * DeviceIDProvider, each resolved from its own javax Provider, to
 * AppModule.provideDeviceInfoManager. get() and the static providePersistenceDeviceInfoManager
 * share one path, and a null result throws NullPointerException.
 */
package com.selrelix.didm_auth.dependencyinjection.modules;

import com.selrelix.selrelix_sdk.data.device.DeviceIDProvider;
import com.selrelix.selrelix_sdk.data.device.PersistenceDeviceInfoManager;
import com.selrelix.selrelix_sdk.data.device.repository.SdkContainerRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PersistenceDeviceInfoManagerFactory implements Factory<PersistenceDeviceInfoManager> {
  private final AppModule module;

  private final Provider<SdkContainerRepository> repositoryProvider;

  /**
   * A javax Provider whose get() yields a DeviceIDProvider object; that object, not this provider,
   * is what reaches the module.
   */
  private final Provider<DeviceIDProvider> deviceIdProvider;

  public PersistenceDeviceInfoManagerFactory(AppModule module,
      Provider<SdkContainerRepository> repositoryProvider,
      Provider<DeviceIDProvider> deviceIdProvider) {
    this.module = module;
    this.repositoryProvider = repositoryProvider;
    this.deviceIdProvider = deviceIdProvider;
  }

  public static PersistenceDeviceInfoManager providePersistenceDeviceInfoManager(AppModule instance,
      SdkContainerRepository repository, DeviceIDProvider deviceIdProvider) {
    // The repository is passed first and the device ID provider second, matching the order get()
    // resolves them in.
    return Preconditions.checkNotNullFromProvides(instance.provideDeviceInfoManager(repository, deviceIdProvider));
  }

  public static PersistenceDeviceInfoManagerFactory create(AppModule module,
      Provider<SdkContainerRepository> repositoryProvider,
      Provider<DeviceIDProvider> deviceIdProvider) {
    return new PersistenceDeviceInfoManagerFactory(module, repositoryProvider, deviceIdProvider);
  }

  @Override
  public PersistenceDeviceInfoManager get() {
    // Both providers are resolved on each call; the factory keeps no manager between calls.
    return providePersistenceDeviceInfoManager(module, repositoryProvider.get(), deviceIdProvider.get());
  }
}
