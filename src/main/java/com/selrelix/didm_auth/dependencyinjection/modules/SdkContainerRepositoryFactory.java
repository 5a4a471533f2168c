/*
 * Supplies SdkContainerRepository for Dagger by resolving the plain Persistence, the encrypted
 * Persistence, DeviceRecognition and MobileApplicationInfo from their providers and passing all
 * four to AppModule.provideSdkContainerRepository. The module method chooses between the legacy
 * and the secure repository by whether the encrypted persistence is null. No result is held here,
 * so every get() runs that choice again with freshly resolved arguments.
 */
package com.selrelix.didm_auth.dependencyinjection.modules;

import com.selrelix.selrelix_sdk.data.device.repository.SdkContainerRepository;
import com.selrelix.selrelix_sdk.data.local.persistence.api.Persistence;
import com.selrelix.selrelix_sdk.data.local.persistence.api.PersistenceEncrypted;
import com.selrelix.selrelix_sdk.data.utils.MobileApplicationInfo;
import com.selrelix.selrelix_sdk.encryptor.devicerecognition.api.DeviceRecognition;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SdkContainerRepositoryFactory implements Factory<SdkContainerRepository> {
    private final AppModule module;

    private final Provider<Persistence> persistenceProvider;

    /**
     * AppModule.providePersistenceEncrypted returns null below API 23 or when creating the
     * encrypted preferences fails, and a null here is what selects the legacy repository.
     */
    private final Provider<PersistenceEncrypted> encryptedPersistenceProvider;

    private final Provider<DeviceRecognition> deviceRecognitionProvider;

    private final Provider<MobileApplicationInfo> mobileApplicationInfoProvider;

    public SdkContainerRepositoryFactory(AppModule module,
                                         Provider<Persistence> persistenceProvider,
                                         Provider<PersistenceEncrypted> encryptedPersistenceProvider,
                                         Provider<DeviceRecognition> deviceRecognitionProvider,
                                         Provider<MobileApplicationInfo> mobileApplicationInfoProvider) {
        this.module = module;
        this.persistenceProvider = persistenceProvider;
        this.encryptedPersistenceProvider = encryptedPersistenceProvider;
        this.deviceRecognitionProvider = deviceRecognitionProvider;
        this.mobileApplicationInfoProvider = mobileApplicationInfoProvider;
    }

    @Override
    public SdkContainerRepository get() {
        // All four providers are called on every get(), so the legacy-only dependencies are
        // resolved even when the secure repository ends up chosen.
        return proxyProvideSdkContainerRepository(
                module,
                persistenceProvider.get(),
                encryptedPersistenceProvider.get(),
                deviceRecognitionProvider.get(),
                mobileApplicationInfoProvider.get());
    }

    public static SdkContainerRepository proxyProvideSdkContainerRepository(
            AppModule instance,
            Persistence persistence,
            PersistenceEncrypted persistencePreferencesEncrypted,
            DeviceRecognition deviceRecognition,
            MobileApplicationInfo mobileApplicationInfo) {
        // The null check covers only the returned repository, not the arguments; a null encrypted
        // persistence is handled inside the module method.
        return Preconditions.checkNotNullFromProvides(instance.provideSdkContainerRepository(persistence, persistencePreferencesEncrypted, deviceRecognition, mobileApplicationInfo));
    }

    public static SdkContainerRepositoryFactory create(
            AppModule module,
            Provider<Persistence> persistenceProvider,
            Provider<PersistenceEncrypted> encryptedPersistenceProvider,
            Provider<DeviceRecognition> deviceRecognitionProvider,
            Provider<MobileApplicationInfo> mobileApplicationInfoProvider) {
        return new SdkContainerRepositoryFactory(
                module,
                persistenceProvider,
                encryptedPersistenceProvider,
                deviceRecognitionProvider,
                mobileApplicationInfoProvider);
    }
}
