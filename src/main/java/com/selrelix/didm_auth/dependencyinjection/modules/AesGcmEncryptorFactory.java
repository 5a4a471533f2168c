/*
 * Supplies an AesGcmEncryptor by calling AppModule.provideAesGcmEncryptor with no arguments, and
 * fails with NullPointerException if the module returns null.
 */
package com.selrelix.didm_auth.dependencyinjection.modules;

import com.selrelix.selrelix_sdk.encryptor.encryption.api.AesGcmEncryptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AesGcmEncryptorFactory implements Factory<AesGcmEncryptor> {
  private final AppModule module;

  public AesGcmEncryptorFactory(AppModule module) {
    this.module = module;
  }

  public static AesGcmEncryptor proxyProvideAesGcmEncryptor(AppModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideAesGcmEncryptor());
  }

  public static AesGcmEncryptorFactory create(AppModule module) {
    return new AesGcmEncryptorFactory(module);
  }

  @Override
  public AesGcmEncryptor get() {
    // No value is kept here, so each get() calls the module again, and any reuse depends on the
    // module itself.
    return proxyProvideAesGcmEncryptor(module);
  }
}
