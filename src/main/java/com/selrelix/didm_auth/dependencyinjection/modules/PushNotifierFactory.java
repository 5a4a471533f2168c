/*
 * Supplies a PushNotifier from FaceAuthModule.providePushNotifier, given an Android Context and a
 * NotificationBuilder. get() reads the two providers in that order and forwards the values to the
 * static proxy. The proxy throws NullPointerException when the module returns null.
 */
package com.selrelix.didm_auth.dependencyinjection.modules;

import android.content.Context;

import com.selrelix.didm_auth.face_auth.PushNotifier;
import com.selrelix.didm_auth.face_auth.builders.NotificationBuilder;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PushNotifierFactory implements Factory<PushNotifier> {
  private final FaceAuthModule module;

  private final Provider<Context> contextProvider;

  /**
   * Yields the NotificationBuilder passed second to the module, read anew on every get().
   */
  private final Provider<NotificationBuilder> builderProvider;

  public PushNotifierFactory(FaceAuthModule module, Provider<Context> contextProvider,
      Provider<NotificationBuilder> builderProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.builderProvider = builderProvider;
  }

  public static PushNotifierFactory create(FaceAuthModule module,
      Provider<Context> contextProvider, Provider<NotificationBuilder> builderProvider) {
    return new PushNotifierFactory(module, contextProvider, builderProvider);
  }

  public static PushNotifier proxyProvidePushNotifier(FaceAuthModule instance, Context context,
      NotificationBuilder builder) {
    // Callers with ready values can use this without building a factory.
    return Preconditions.checkNotNullFromProvides(instance.providePushNotifier(context, builder));
  }

  @Override
  public PushNotifier get() {
    return proxyProvidePushNotifier(module, contextProvider.get(), builderProvider.get());
  }
}
