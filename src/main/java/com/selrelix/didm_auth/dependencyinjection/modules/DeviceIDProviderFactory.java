/*
 * Supplies a DeviceIDProvider for Dagger: get() takes the Context from its provider and calls
 * AppModule.provideDeviceIDProvider, so the API-level choice between the software and hardware
 * providers happens there.
 */
package com.selrelix.didm_auth.dependencyinjection.modules;

import android.content.Context;

import com.selrelix.selrelix_sdk.data.device.DeviceIDProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DeviceIDProviderFactory implements Factory<DeviceIDProvider> {
    private final AppModule module;

    private final Provider<Context> contextProvider;

    public DeviceIDProviderFactory(AppModule module, Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override
    public DeviceIDProvider get() {
        return proxyProvideDeviceIDProvider(module, contextProvider.get());
    }

    public static DeviceIDProvider proxyProvideDeviceIDProvider(AppModule instance, Context context) {
        // checkNotNullFromProvides throws if the module method returns null; both branches of that
        // method return a new object.
        return Preconditions.checkNotNullFromProvides(instance.provideDeviceIDProvider(context));
    }

    public static DeviceIDProviderFactory create(
            AppModule instance, Provider<Context> contextProvider) {
        return new DeviceIDProviderFactory(instance, contextProvider);
    }
}
