/*
 * Supplies a PersistenceBadgeNumberManager by passing an SdkContainerRepository, taken from its
 * provider, to AppModule. get() runs through the static providePersistenceBadgeNumberManager, so
 * both paths apply the same null check, which throws NullPointerException.
 */
package com.selrelix.didm_auth.dependencyinjection.modules;

import com.selrelix.selrelix_sdk.data.device.PersistenceBadgeNumberManager;
import com.selrelix.selrelix_sdk.data.device.repository.SdkContainerRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PersistenceBadgeNumberManagerFactory implements Factory<PersistenceBadgeNumberManager> {
  private final AppModule module;

  private final Provider<SdkContainerRepository> repositoryProvider;

  public PersistenceBadgeNumberManagerFactory(AppModule module,
      Provider<SdkContainerRepository> repositoryProvider) {
    this.module = module;
    this.repositoryProvider = repositoryProvider;
  }

  public static PersistenceBadgeNumberManager providePersistenceBadgeNumberManager(AppModule instance,
      SdkContainerRepository repository) {
    // The module method called is provideBadgeNumberManager, whose name differs from this static
    // method's.
    return Preconditions.checkNotNullFromProvides(instance.provideBadgeNumberManager(repository));
  }

  public static PersistenceBadgeNumberManagerFactory create(AppModule module,
      Provider<SdkContainerRepository> repositoryProvider) {
    return new PersistenceBadgeNumberManagerFactory(module, repositoryProvider);
  }

  @Override
  public PersistenceBadgeNumberManager get() {
    // The repository provider is resolved on each call before the module method runs.
    return providePersistenceBadgeNumberManager(module, repositoryProvider.get());
  }
}
