/*
 * Dagger factory for QRCodeAuthenticationAPI. get resolves Context, Persistence and
 * QRCodeTransactionService in that order and passes them to the static
 * provideQRCodeAuthenticationAPI. That method delegates to AppModule and throws
 * NullPointerException if the module returns null. create and the constructor store the module and
 * providers without calling them.
 */
package com.selrelix.didm_auth.dependencyinjection.modules;

import android.content.Context;

import com.selrelix.selrelix_sdk.data.local.persistence.api.Persistence;
import com.selrelix.didm_auth.qr.QRCodeAuthenticationAPI;
import com.selrelix.didm_auth.qr.QRCodeTransactionService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class QRCodeAuthenticationAPIFactory implements Factory<QRCodeAuthenticationAPI> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  private final Provider<Persistence> persistenceProvider;

  private final Provider<QRCodeTransactionService> qrCodeTransactionServiceProvider;

  public QRCodeAuthenticationAPIFactory(
      AppModule module,
      Provider<Context> contextProvider,
      Provider<Persistence> persistenceProvider,
      Provider<QRCodeTransactionService> qrCodeTransactionServiceProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.persistenceProvider = persistenceProvider;
    this.qrCodeTransactionServiceProvider = qrCodeTransactionServiceProvider;
  }

  public static QRCodeAuthenticationAPIFactory create(
      AppModule module,
      Provider<Context> contextProvider,
      Provider<Persistence> persistenceProvider,
      Provider<QRCodeTransactionService> qrCodeTransactionServiceProvider) {
    return new QRCodeAuthenticationAPIFactory(
      module, contextProvider, persistenceProvider, qrCodeTransactionServiceProvider);
  }

  /**
   * Static form that can be called with ready instances, bypassing the providers. The three
   * argument types differ, so a swap fails to compile.
   */
  public static QRCodeAuthenticationAPI provideQRCodeAuthenticationAPI(
      AppModule instance,
      Context context,
      Persistence persistence,
      QRCodeTransactionService qrCodeTransactionService) {
    return Preconditions.checkNotNullFromProvides(instance.provideQRCodeAuthenticationAPI(context, persistence, qrCodeTransactionService));
  }

  /**
   * Each call resolves all three providers and builds through the module again; no instance is
   * kept in this factory.
   */
  @Override
  public QRCodeAuthenticationAPI get() {
    return provideQRCodeAuthenticationAPI(module, contextProvider.get(), persistenceProvider.get(), qrCodeTransactionServiceProvider.get());
  }
}
