/*
 * Supplies PersistencePushProviderManager for Dagger by pulling an SdkContainerRepository and a
 * DeviceRecognition from their providers and passing them to AppModule.providePushProviderManager,
 * which builds a new PersistencePushProviderManagerImp. The module method is marked @Singleton,
 * but this class keeps no instance of its own. Each get() calls the module method again, so this
 * class alone does not give single-instance behaviour.
 */
package com.selrelix.didm_auth.dependencyinjection.modules;

import com.selrelix.selrelix_sdk.data.device.PersistencePushProviderManager;
import com.selrelix.selrelix_sdk.data.device.repository.SdkContainerRepository;
import com.selrelix.selrelix_sdk.encryptor.devicerecognition.api.DeviceRecognition;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PersistencePushProviderManagerFactory implements Factory<PersistencePushProviderManager> {
    private final AppModule module;

    private final Provider<SdkContainerRepository> repositoryProvider;

    private final Provider<DeviceRecognition> recognitionProvider;

    public PersistencePushProviderManagerFactory(
            AppModule module,
            Provider<SdkContainerRepository> repositoryProvider,
            Provider<DeviceRecognition> recognitionProvider) {
        this.module = module;
        this.repositoryProvider = repositoryProvider;
        this.recognitionProvider = recognitionProvider;
    }

    @Override
    public PersistencePushProviderManager get() {
        // The repository is resolved before device recognition, matching the order of the module
        // method's parameters.
        return proxyProvidePersistencePushProviderManager(
                module, repositoryProvider.get(), recognitionProvider.get());
    }

    public static PersistencePushProviderManager proxyProvidePersistencePushProviderManager(
            AppModule instance,
            SdkContainerRepository sdkContainerRepository,
            DeviceRecognition deviceRecognition) {
        // checkNotNullFromProvides throws a NullPointerException if the module returns null; the
        // shown module method always returns a new object.
        return Preconditions.checkNotNullFromProvides(
                instance.providePushProviderManager(sdkContainerRepository, deviceRecognition));
    }

    public static PersistencePushProviderManagerFactory create(
            AppModule module,
            Provider<SdkContainerRepository> repositoryProvider,
            Provider<DeviceRecognition> recognitionProvider) {
        return new PersistencePushProviderManagerFactory(module, repositoryProvider, recognitionProvider);
    }
}
