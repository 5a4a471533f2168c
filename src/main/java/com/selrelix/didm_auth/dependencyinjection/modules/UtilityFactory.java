/*
 * Supplies an AppLogger by calling AppModule.provideDeviceInfoProvider, with no providers
 * involved. Each get() calls the module again, and a null result throws a NullPointerException.
 */
package com.selrelix.didm_auth.dependencyinjection.modules;

import com.selrelix.didm_auth.utils.AppLogger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class UtilityFactory implements Factory<AppLogger> {
  private final AppModule module;

  public UtilityFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public AppLogger get() {
    return provideInstance(module);
  }

  public static AppLogger provideInstance(AppModule module) {
    return Preconditions.checkNotNullFromProvides(module.provideDeviceInfoProvider());
  }

  public static UtilityFactory create(AppModule module) {
    return new UtilityFactory(module);
  }
}
