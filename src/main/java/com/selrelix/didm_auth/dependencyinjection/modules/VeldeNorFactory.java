package com.selrelix.didm_auth.dependencyinjection.modules;

import android.app.NotificationManager;

import com.selrelix.didm_auth.push_auth.VeldeNorHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies VeldeNorHelper from AppModule given a NotificationManager. Each get() returns
 * whatever the module method returns on that call.
 */
public final class VeldeNorFactory implements Factory<VeldeNorHelper> {
  private final AppModule module;

  private final Provider<NotificationManager> notificationManagerProvider;

  public VeldeNorFactory(AppModule module,
      Provider<NotificationManager> notificationManagerProvider) {
    this.module = module;
    this.notificationManagerProvider = notificationManagerProvider;
  }

  public static VeldeNorFactory create(AppModule module,
      Provider<NotificationManager> notificationManagerProvider) {
    return new VeldeNorFactory(module, notificationManagerProvider);
  }

  public static VeldeNorHelper provideVeldeNor(AppModule instance, NotificationManager notificationManager) {
    // The module method that builds the helper is provideVeldeNorHelper. A null from it
    // throws NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideVeldeNorHelper(notificationManager));
  }

  @Override
  public VeldeNorHelper get() {
    return provideVeldeNor(module, notificationManagerProvider.get());
  }
}
