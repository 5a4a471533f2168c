/*
 * Produces a NotificationBuilder from a logger, the persistence layer and the Context. It asks
 * each provider in turn and forwards the three values to AppModule.provideNotificationBuilder. The
 * factory holds only final references, so each get() reaches the module again, and any reuse of a
 * builder comes from scoping outside this class.
 */
package com.selrelix.didm_auth.dependencyinjection.modules;

import android.content.Context;

import com.selrelix.selrelix_sdk.data.local.persistence.api.Persistence;
import com.selrelix.didm_auth.face_auth.builders.NotificationBuilder;
import com.selrelix.didm_auth.utils.AppLogger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NotificationBuilderFactory implements Factory<NotificationBuilder> {
  private final AppModule module;

  private final Provider<AppLogger> appLoggerProvider;

  private final Provider<Persistence> persistenceProvider;

  private final Provider<Context> contextProvider;

  public NotificationBuilderFactory(AppModule module, Provider<AppLogger> appLoggerProvider,
      Provider<Persistence> persistenceProvider, Provider<Context> contextProvider) {
    this.module = module;
    this.appLoggerProvider = appLoggerProvider;
    this.persistenceProvider = persistenceProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public NotificationBuilder get() {
    // If any provider throws, the later providers are not asked and the module is not called.
    return provideInstance(module, appLoggerProvider.get(), persistenceProvider.get(), contextProvider.get());
  }

  public static NotificationBuilderFactory create(AppModule module,
      Provider<AppLogger> appLoggerProvider, Provider<Persistence> persistenceProvider,
      Provider<Context> contextProvider) {
    return new NotificationBuilderFactory(module, appLoggerProvider, persistenceProvider, contextProvider);
  }

  public static NotificationBuilder provideInstance(AppModule module, AppLogger appLogger,
      Persistence persistence, Context context) {
    // A null builder from the module fails here with a NullPointerException.
    return Preconditions.checkNotNullFromProvides(module.provideNotificationBuilder(appLogger, persistence, context));
  }
}
