/*
 * Dagger factory that supplies AlertPresenter by passing a Context from its provider to
 * AppModule.provideDeviceInfoUtils and rejecting a null result with NullPointerException.
 */
package com.selrelix.didm_auth.dependencyinjection.modules;

import android.content.Context;

import com.selrelix.didm_auth.utils.AlertPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class UtilsFactory implements Factory<AlertPresenter> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  public UtilsFactory(AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  public static UtilsFactory create(AppModule module, Provider<Context> contextProvider) {
    return new UtilsFactory(module, contextProvider);
  }

  /**
   * FaceAuthModule.provideFaceIdPersistence takes an AlertPresenter, so this binding can feed
   * face-ID persistence with the object built here.
   */
  public static AlertPresenter provideUtils(AppModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideDeviceInfoUtils(context));
  }

  @Override
  public AlertPresenter get() {
    return provideUtils(module, contextProvider.get());
  }
}
