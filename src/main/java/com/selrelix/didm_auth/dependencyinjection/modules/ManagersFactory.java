/*
 * Dagger factory that turns four persistence-backed device managers into a DeviceInfo. create
 * stores the AppModule and providers. get resolves the badge number, device info, general info and
 * push provider managers in that order and passes them to the static provideDeviceInfo. That
 * method calls the module and throws NullPointerException on a null result. The static method can
 * also be called directly with managers that are already built.
 */
package com.selrelix.didm_auth.dependencyinjection.modules;

import com.selrelix.selrelix_sdk.data.device.PersistenceBadgeNumberManager;
import com.selrelix.selrelix_sdk.data.device.PersistenceDeviceInfoManager;
import com.selrelix.selrelix_sdk.data.device.PersistenceGeneralInfoManager;
import com.selrelix.selrelix_sdk.data.device.PersistencePushProviderManager;
import device.DeviceInfo;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Combines four persistence-backed managers into one DeviceInfo via AppModule.provideDeviceInfo. All
 * four providers are called on every get(), even if the caller uses only part of the result.
 */
public final class ManagersFactory implements Factory<DeviceInfo> {
  /**
   * Typed as AppModule, so an OtpAuthModule, which extends AppModule, can also be passed as this
   * receiver.
   */
  private final AppModule module;

  private final Provider<PersistenceBadgeNumberManager> badgeNumberManagerProvider;

  private final Provider<PersistenceDeviceInfoManager> deviceInfoManagerProvider;

  private final Provider<PersistenceGeneralInfoManager> generalInfoManagerProvider;

  private final Provider<PersistencePushProviderManager> pushProviderManagerProvider;

  /**
   * Holds the providers unresolved, so a provider that would throw is only reached once get()
   * runs.
   */
  public ManagersFactory(
      AppModule module,
      Provider<PersistenceBadgeNumberManager> badgeNumberManagerProvider,
      Provider<PersistenceDeviceInfoManager> deviceInfoManagerProvider,
      Provider<PersistenceGeneralInfoManager> generalInfoManagerProvider,
      Provider<PersistencePushProviderManager> pushProviderManagerProvider) {
    this.module = module;
    this.badgeNumberManagerProvider = badgeNumberManagerProvider;
    this.deviceInfoManagerProvider = deviceInfoManagerProvider;
    this.generalInfoManagerProvider = generalInfoManagerProvider;
    this.pushProviderManagerProvider = pushProviderManagerProvider;
  }

  public static ManagersFactory create(
      AppModule module,
      Provider<PersistenceBadgeNumberManager> badgeNumberManagerProvider,
      Provider<PersistenceDeviceInfoManager> deviceInfoManagerProvider,
      Provider<PersistenceGeneralInfoManager> generalInfoManagerProvider,
      Provider<PersistencePushProviderManager> pushProviderManagerProvider) {
    return new ManagersFactory(
      module, badgeNumberManagerProvider, deviceInfoManagerProvider, generalInfoManagerProvider, pushProviderManagerProvider);
  }

  /**
   * Passes the managers through unchanged and does not null-check them; only the returned
   * DeviceInfo is checked.
   */
  public static DeviceInfo provideDeviceInfo(
      AppModule instance,
      PersistenceBadgeNumberManager badgeNumberManager,
      PersistenceDeviceInfoManager deviceInfoManager,
      PersistenceGeneralInfoManager generalInfoManager,
      PersistencePushProviderManager pushProviderManager) {
    return Preconditions.checkNotNullFromProvides(instance.provideDeviceInfo(badgeNumberManager, deviceInfoManager, generalInfoManager, pushProviderManager));
  }

  @Override
  public DeviceInfo get() {
    // Argument order must match provideDeviceInfo: badge number, device info, general info, push
    // provider. The four types differ, so a swap fails to compile rather than wiring the wrong
    // manager.
    return provideDeviceInfo(module, badgeNumberManagerProvider.get(), deviceInfoManagerProvider.get(), generalInfoManagerProvider.get(), pushProviderManagerProvider.get());
  }
}
