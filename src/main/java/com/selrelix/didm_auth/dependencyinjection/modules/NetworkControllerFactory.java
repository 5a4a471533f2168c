/*
 * Supplies the legacy NetworkController for Dagger by passing a DeviceRecognition from its
 * provider into ServiceModule.provideNetworkController.
 */
package com.selrelix.didm_auth.dependencyinjection.modules;

import com.selrelix.selrelix_sdk.data.remote.legacy.api.NetworkController;
import com.selrelix.selrelix_sdk.encryptor.devicerecognition.api.DeviceRecognition;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Builds NetworkController through ServiceModule on every get(). No instance is kept here, and
 * device recognition is fetched from its provider on each call.
 */
public final class NetworkControllerFactory implements Factory<NetworkController> {
    private final ServiceModule module;

    private final Provider<DeviceRecognition> deviceRecognitionProvider;

    public NetworkControllerFactory(ServiceModule module,
                                    Provider<DeviceRecognition> deviceRecognitionProvider) {
        this.module = module;
        this.deviceRecognitionProvider = deviceRecognitionProvider;
    }

    @Override
    public NetworkController get() {
        return proxyProvideNetworkController(module, deviceRecognitionProvider.get());
    }

    public static NetworkController proxyProvideNetworkController(
            ServiceModule instance, DeviceRecognition deviceRecognition) {
        // Static so that it can also be called with a module and a DeviceRecognition already in
        // hand. checkNotNullFromProvides throws a NullPointerException if the module method
        // returns null.
        return Preconditions.checkNotNullFromProvides(instance.provideNetworkController(deviceRecognition));
    }

    /**
     * Equivalent to the constructor; both only store the references they are given.
     */
    public static NetworkControllerFactory create(
            ServiceModule module, Provider<DeviceRecognition> deviceRecognitionProvider) {
        return new NetworkControllerFactory(module, deviceRecognitionProvider);
    }
}
