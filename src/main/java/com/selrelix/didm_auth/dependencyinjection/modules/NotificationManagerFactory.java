/*
 * Supplies Android's NotificationManager by passing a Context to
 * AppModule.provideNotificationManager. The Context provider is read on each get(), and the static
 * proxy throws NullPointerException if the module returns null.
 */
package com.selrelix.didm_auth.dependencyinjection.modules;

import android.app.NotificationManager;
import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NotificationManagerFactory implements Factory<NotificationManager> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  public NotificationManagerFactory(AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  public static NotificationManager proxyProvideNotificationManager(AppModule instance,
      Context context) {
    // Usable directly with a Context already in hand, bypassing the provider.
    return Preconditions.checkNotNullFromProvides(instance.provideNotificationManager(context));
  }

  public static NotificationManagerFactory create(AppModule module,
      Provider<Context> contextProvider) {
    return new NotificationManagerFactory(module, contextProvider);
  }

  @Override
  public NotificationManager get() {
    // Each call repeats the module call.
    return proxyProvideNotificationManager(module, contextProvider.get());
  }
}
