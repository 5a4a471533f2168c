/*
 * Supplies the MigrationHelper by passing a Context and a RemoteApi, resolved from their
 * providers, to AppModule.provideMigrationHelper. The static method is named provideMigration
 * while the module method is provideMigrationHelper; get() reaches the module only through the
 * static method. A null result throws NullPointerException.
 */
package com.selrelix.didm_auth.dependencyinjection.modules;

import android.content.Context;

import com.selrelix.didm_auth.common.migration.MigrationHelper;
import com.selrelix.didm_auth.remote.RemoteApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MigrationFactory implements Factory<MigrationHelper> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  private final Provider<RemoteApi> remoteProvider;

  public MigrationFactory(AppModule module, Provider<Context> contextProvider,
      Provider<RemoteApi> remoteProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.remoteProvider = remoteProvider;
  }

  public static MigrationHelper provideMigration(AppModule instance, Context context,
      RemoteApi remote) {
    // Context is passed before the remote API, matching the module method's parameters.
    return Preconditions.checkNotNullFromProvides(instance.provideMigrationHelper(context, remote));
  }

  public static MigrationFactory create(AppModule module, Provider<Context> contextProvider,
      Provider<RemoteApi> remoteProvider) {
    return new MigrationFactory(module, contextProvider, remoteProvider);
  }

  @Override
  public MigrationHelper get() {
    // Both providers are resolved on each get(); nothing from an earlier call is reused.
    return provideMigration(module, contextProvider.get(), remoteProvider.get());
  }
}
