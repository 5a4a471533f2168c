/*
 * Supplies FaceIdPersistence for Dagger by resolving Persistence, AlertPresenter and AppLogger
 * from their providers on every get() and passing them to FaceAuthModule.provideFaceIdPersistence.
 * The static create method takes the same arguments as the constructor.
 * proxyProvideFaceIdPersistence is the shared entry point, which also lets callers invoke the
 * module method with objects they already hold. No result is stored here, so each get() repeats
 * the module call.
 */
package com.selrelix.didm_auth.dependencyinjection.modules;

import com.selrelix.selrelix_sdk.data.local.persistence.api.Persistence;
import com.selrelix.didm_auth.face_auth.persistence.FaceIdPersistence;
import com.selrelix.didm_auth.utils.AlertPresenter;
import com.selrelix.didm_auth.utils.AppLogger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class FaceIdPersistenceFactory implements Factory<FaceIdPersistence> {
    private final FaceAuthModule module;

    private final Provider<Persistence> persistenceProvider;

    private final Provider<AlertPresenter> alertPresenterProvider;

    private final Provider<AppLogger> appLoggerProvider;

    public FaceIdPersistenceFactory(
            FaceAuthModule module,
            Provider<Persistence> persistenceProvider,
            Provider<AlertPresenter> alertPresenterProvider,
            Provider<AppLogger> appLoggerProvider) {
        this.module = module;
        this.persistenceProvider = persistenceProvider;
        this.alertPresenterProvider = alertPresenterProvider;
        this.appLoggerProvider = appLoggerProvider;
    }

    @Override
    public FaceIdPersistence get() {
        // The three providers are read in the module method's parameter order, and each is queried
        // again on every call.
        return proxyProvideFaceIdPersistence(
                module, persistenceProvider.get(), alertPresenterProvider.get(), appLoggerProvider.get());
    }

    public static FaceIdPersistenceFactory create(
            FaceAuthModule module,
            Provider<Persistence> persistenceProvider,
            Provider<AlertPresenter> alertPresenterProvider,
            Provider<AppLogger> appLoggerProvider) {
        return new FaceIdPersistenceFactory(
                module, persistenceProvider, alertPresenterProvider, appLoggerProvider);
    }

    public static FaceIdPersistence proxyProvideFaceIdPersistence(
            FaceAuthModule instance,
            Persistence persistence,
            AlertPresenter alertPresenter,
            AppLogger appLogger) {
        // Throws a NullPointerException if provideFaceIdPersistence returns null, so that method
        // must always return an object.
        return Preconditions.checkNotNullFromProvides(
                instance.provideFaceIdPersistence(persistence, alertPresenter, appLogger));
    }
}
