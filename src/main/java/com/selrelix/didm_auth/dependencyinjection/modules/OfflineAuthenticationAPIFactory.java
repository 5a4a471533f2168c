/*
 * Connects OfflineController to OfflineAuthenticationAPI for Dagger: get() resolves the controller
 * and hands it to OtpAuthModule.provideOfflineAuthenticationAPI through a static proxy.
 */
package com.selrelix.didm_auth.dependencyinjection.modules;

import com.selrelix.didm_auth.offline_auth.OfflineAuthenticationAPI;
import com.selrelix.offline.controller.OfflineController;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Builds OfflineAuthenticationAPI through OtpAuthModule each time get() is called. The controller
 * is fetched from its provider on every call, and no instance is kept here.
 */
public final class OfflineAuthenticationAPIFactory implements Factory<OfflineAuthenticationAPI> {
    private final OtpAuthModule module;

    private final Provider<OfflineController> offlineControllerProvider;

    public OfflineAuthenticationAPIFactory(
            OtpAuthModule module, Provider<OfflineController> offlineControllerProvider) {
        this.module = module;
        this.offlineControllerProvider = offlineControllerProvider;
    }

    @Override
    public OfflineAuthenticationAPI get() {
        return proxyProvideOfflineAuthenticationAPI(module, offlineControllerProvider.get());
    }

    public static OfflineAuthenticationAPIFactory create(
            OtpAuthModule module, Provider<OfflineController> offlineControllerProvider) {
        // Same as calling the constructor. The module and provider are stored as given and are not
        // checked for null here.
        return new OfflineAuthenticationAPIFactory(module, offlineControllerProvider);
    }

    public static OfflineAuthenticationAPI proxyProvideOfflineAuthenticationAPI(
            OtpAuthModule instance, OfflineController offlineController) {
        // A null return from provideOfflineAuthenticationAPI makes checkNotNullFromProvides throw
        // a NullPointerException, rather than handing null on to callers.
        return Preconditions.checkNotNullFromProvides(instance.provideOfflineAuthenticationAPI(offlineController));
    }
}
