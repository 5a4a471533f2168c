/*
 * Builds a VeldeNorController by handing eight dependencies to
 * ServiceModule.provideVeldeNorController: a Context, a CryptoFacade, a Persistence, a
 * VeldeNorHelper, a DidPushClient, a FingerprintManager, an AdditionalInfoStore and a DeviceInfo.
 * The constructor and create() just store the module and the eight providers, so nothing is
 * resolved until get(). FingerprintManager and AdditionalInfoStore are the same types that
 * FingerprintHelperFactory and AccountRepositoryFactory supply.
 */
package com.selrelix.didm_auth.dependencyinjection.modules;

import android.content.Context;

import com.selrelix.selrelix_sdk.data.local.persistence.api.Persistence;
import com.selrelix.didm_auth.common.fingerprint.FingerprintManager;
import com.selrelix.didm_auth.common.persistence.repository.AdditionalInfoStore;
import com.selrelix.didm_auth.push_auth.VeldeNorController;
import com.selrelix.didm_auth.push_auth.VeldeNorHelper;
import crypto.facade.CryptoFacade;
import device.DeviceInfo;
import app.push.DidPushClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Wires a VeldeNorController from eight dependencies through ServiceModule. The field names do not
 * follow the types: sessionProvider holds the CryptoFacade, tokenProvider the DidPushClient, and
 * accountRepositoryProvider the AdditionalInfoStore.
 */
public final class VeldeNorControllerFactory implements Factory<VeldeNorController> {
  /**
   * Typed as ServiceModule, so a DidmAuthModule instance also fits.
   */
  private final ServiceModule module;

  /**
   * Yields the Context passed first to the module.
   */
  private final Provider<Context> contextProvider;

  private final Provider<CryptoFacade> sessionProvider;

  private final Provider<Persistence> persistenceProvider;

  /**
   * Yields the VeldeNorHelper passed fourth to the module.
   */
  private final Provider<VeldeNorHelper> pushRepositoryProvider;

  private final Provider<DidPushClient> tokenProvider;

  /**
   * Yields the FingerprintManager, the same type FingerprintHelperFactory supplies.
   */
  private final Provider<FingerprintManager> fingerprintProvider;

  /**
   * Yields the AdditionalInfoStore passed seventh to the module, the same type
   * AccountRepositoryFactory supplies.
   */
  private final Provider<AdditionalInfoStore> accountRepositoryProvider;

  /**
   * Yields the DeviceInfo passed last.
   */
  private final Provider<DeviceInfo> deviceInfoProvider;

  /**
   * Parameters arrive in the same order as the fields and the module call. A new dependency must
   * therefore go in at the same position in the fields, the constructor, create(), the proxy and
   * get().
   */
  public VeldeNorControllerFactory(ServiceModule module, Provider<Context> contextProvider,
      Provider<CryptoFacade> sessionProvider, Provider<Persistence> persistenceProvider,
      Provider<VeldeNorHelper> pushRepositoryProvider, Provider<DidPushClient> tokenProvider,
      Provider<FingerprintManager> fingerprintProvider,
      Provider<AdditionalInfoStore> accountRepositoryProvider, Provider<DeviceInfo> deviceInfoProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.sessionProvider = sessionProvider;
    this.persistenceProvider = persistenceProvider;
    this.pushRepositoryProvider = pushRepositoryProvider;
    this.tokenProvider = tokenProvider;
    this.fingerprintProvider = fingerprintProvider;
    this.accountRepositoryProvider = accountRepositoryProvider;
    this.deviceInfoProvider = deviceInfoProvider;
  }

  public static VeldeNorControllerFactory create(ServiceModule module,
      Provider<Context> contextProvider, Provider<CryptoFacade> sessionProvider,
      Provider<Persistence> persistenceProvider,
      Provider<VeldeNorHelper> pushRepositoryProvider, Provider<DidPushClient> tokenProvider,
      Provider<FingerprintManager> fingerprintProvider,
      Provider<AdditionalInfoStore> accountRepositoryProvider, Provider<DeviceInfo> deviceInfoProvider) {
    // Same as calling the constructor, and its argument list must stay in step with it.
    return new VeldeNorControllerFactory(module, contextProvider, sessionProvider, persistenceProvider, pushRepositoryProvider, tokenProvider, fingerprintProvider, accountRepositoryProvider, deviceInfoProvider);
  }

  /**
   * All eight parameter types differ, so a misordered call fails to compile instead of miswiring.
   * A null from provideVeldeNorController throws NullPointerException.
   */
  public static VeldeNorController proxyProvideVeldeNorController(ServiceModule instance,
      Context context, CryptoFacade cryptoFacade, Persistence persistence, VeldeNorHelper pushRepository,
      DidPushClient token, FingerprintManager fingerprintHelper,
      AdditionalInfoStore additionalInfoStore, DeviceInfo deviceInfo) {
    return Preconditions.checkNotNullFromProvides(instance.provideVeldeNorController(context, cryptoFacade, persistence, pushRepository, token, fingerprintHelper, additionalInfoStore, deviceInfo));
  }

  @Override
  public VeldeNorController get() {
    // Each get() pulls a value from all eight providers in declaration order, then calls the
    // module. No value is reused between calls.
    return proxyProvideVeldeNorController(module, contextProvider.get(), sessionProvider.get(), persistenceProvider.get(), pushRepositoryProvider.get(), tokenProvider.get(), fingerprintProvider.get(), accountRepositoryProvider.get(), deviceInfoProvider.get());
  }
}
