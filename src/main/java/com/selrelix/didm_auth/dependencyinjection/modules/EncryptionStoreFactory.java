/*
 * Reads one value from each of five providers on every get(), passes them with the held module to
 * the static provideInstance, and returns what the module method builds. All fields are final and
 * set once in the constructor, so an instance keeps no state between calls and caches no result.
 * Whether a facade is shared therefore depends on how the providers and the owning component are
 * set up. Callers holding the values can skip the providers and call provideInstance directly, and
 * create gives the same factory as the constructor.
 */
package com.selrelix.didm_auth.dependencyinjection.modules;

import android.content.Context;

import com.selrelix.selrelix_sdk.encryptor.devicerecognition.api.DeviceRecognition;
import com.selrelix.selrelix_sdk.encryptor.encryption.api.AesGcmEncryptor;
import com.selrelix.selrelix_sdk.encryptor.legacy.files.FilesHandler;

import crypto.facade.CryptoFacade;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.security.Key;

import javax.inject.Provider;

/**
 * Supplies the CryptoFacade from AppModule.provideCryptoFacade. It combines the Context, device
 * recognition, a FilesHandler, a java.security.Key and an AES-GCM encryptor.
 */
public final class EncryptionStoreFactory implements Factory<CryptoFacade> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  private final Provider<DeviceRecognition> deviceRecognitionProvider;

  private final Provider<FilesHandler> filesHandlerProvider;

  private final Provider<Key> keyProvider;

  private final Provider<AesGcmEncryptor> aesGcmEncryptorProvider;

  public EncryptionStoreFactory(AppModule module, Provider<Context> contextProvider,
      Provider<DeviceRecognition> deviceRecognitionProvider,
      Provider<FilesHandler> filesHandlerProvider, Provider<Key> keyProvider,
      Provider<AesGcmEncryptor> aesGcmEncryptorProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.deviceRecognitionProvider = deviceRecognitionProvider;
    this.filesHandlerProvider = filesHandlerProvider;
    this.keyProvider = keyProvider;
    this.aesGcmEncryptorProvider = aesGcmEncryptorProvider;
  }

  @Override
  public CryptoFacade get() {
    // Java evaluates arguments left to right, so the context provider is asked first and the
    // encryptor provider last. An exception from any of them ends the call before the module runs.
    return provideInstance(module, contextProvider.get(), deviceRecognitionProvider.get(), filesHandlerProvider.get(), keyProvider.get(), aesGcmEncryptorProvider.get());
  }

  public static EncryptionStoreFactory create(AppModule module, Provider<Context> contextProvider,
      Provider<DeviceRecognition> deviceRecognitionProvider,
      Provider<FilesHandler> filesHandlerProvider, Provider<Key> keyProvider,
      Provider<AesGcmEncryptor> aesGcmEncryptorProvider) {
    return new EncryptionStoreFactory(module, contextProvider, deviceRecognitionProvider, filesHandlerProvider, keyProvider, aesGcmEncryptorProvider);
  }

  public static CryptoFacade provideInstance(AppModule module, Context context,
      DeviceRecognition deviceRecognition, FilesHandler filesHandler, Key key,
      AesGcmEncryptor aesGcmEncryptor) {
    // A null from provideCryptoFacade becomes a NullPointerException here, so callers never
    // receive a null facade.
    return Preconditions.checkNotNullFromProvides(module.provideCryptoFacade(context, deviceRecognition, filesHandler, key, aesGcmEncryptor));
  }
}
