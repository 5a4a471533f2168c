package com.selrelix.didm_auth.dependencyinjection.modules;

import android.app.NotificationManager;

import com.selrelix.didm_auth.push_auth.VeldeNorController;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies VeldeNorController from AppModule given a NotificationManager. Each get() returns
 * whatever the module method returns on that call.
 */
public final class VeldeNorFactory implements Factory<VeldeNorController> {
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

  public static VeldeNorController provideVeldeNor(AppModule instance, NotificationManager notificationManager) {
    // The module method that builds the controller is provideNotificationManager. A null from it
    // throws NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideNotificationManager(notificationManager));
  }

  @Override
  public VeldeNorController get() {
    return provideVeldeNor(module, notificationManagerProvider.get());
  }
}
