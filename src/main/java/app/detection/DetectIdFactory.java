/*
 * Builds DetectID instances for Dagger dependency injection through its Factory interface. The
 * factory holds eight providers. Each get() call pulls one value from every provider and hands
 * them to provideDetectId, which passes them to the DetectID constructor in the same fixed order.
 * The static create method is the usual way to obtain the factory. provideDetectId can also be
 * called directly when all eight dependencies are already available.
 */
package app.detection;

import android.content.Context;

import com.selrelix.selrelix_sdk.data.local.persistence.api.Persistence;
import com.selrelix.selrelix_sdk.encryptor.devicerecognition.api.DeviceRecognition;
import com.selrelix.didm_auth.DetectID;
import com.selrelix.didm_auth.common.ApiFactory;
import com.selrelix.didm_auth.common.registration.RegistrationController;
import com.selrelix.didm_auth.remote.RemoteApi;

import crypto.facade.CryptoFacade;

import dagger.internal.Factory;

import javax.inject.Provider;

import network.protection.AccountUseCases;

public final class DetectIdFactory implements Factory<DetectID> {
  private final Provider<Context> contextProvider;

  private final Provider<Persistence> persistenceProvider;

  private final Provider<ApiFactory> commonProvider;

  private final Provider<AccountUseCases> configProvider;

  private final Provider<RegistrationController> registrationProvider;

  private final Provider<DeviceRecognition> deviceRecognitionProvider;

  private final Provider<CryptoFacade> settingsProvider;

  private final Provider<RemoteApi> remoteProvider;

  /**
   * Only stores the providers without calling them, so no dependency is created until get() runs.
   */
  public DetectIdFactory(
      Provider<Context> contextProvider,
      Provider<Persistence> persistenceProvider,
      Provider<ApiFactory> commonProvider,
      Provider<AccountUseCases> configProvider,
      Provider<RegistrationController> registrationProvider,
      Provider<DeviceRecognition> deviceRecognitionProvider,
      Provider<CryptoFacade> settingsProvider,
      Provider<RemoteApi> remoteProvider) {
    this.contextProvider = contextProvider;
    this.persistenceProvider = persistenceProvider;
    this.commonProvider = commonProvider;
    this.configProvider = configProvider;
    this.registrationProvider = registrationProvider;
    this.deviceRecognitionProvider = deviceRecognitionProvider;
    this.settingsProvider = settingsProvider;
    this.remoteProvider = remoteProvider;
  }

  @Override
  public DetectID get() {
    // Every provider is resolved again on each call, so whether repeated calls share dependencies
    // depends on how each provider is scoped. The result is always a newly constructed DetectID.
    return provideDetectId(
        contextProvider.get(),
        persistenceProvider.get(),
        commonProvider.get(),
        configProvider.get(),
        registrationProvider.get(),
        deviceRecognitionProvider.get(),
        settingsProvider.get(),
        remoteProvider.get());
  }

  /**
   * Static entry point that is equivalent to calling the constructor with the same eight
   * providers.
   */
  public static DetectIdFactory create(
      Provider<Context> contextProvider,
      Provider<Persistence> persistenceProvider,
      Provider<ApiFactory> commonProvider,
      Provider<AccountUseCases> configProvider,
      Provider<RegistrationController> registrationProvider,
      Provider<DeviceRecognition> deviceRecognitionProvider,
      Provider<CryptoFacade> settingsProvider,
      Provider<RemoteApi> remoteProvider) {
    return new DetectIdFactory(
        contextProvider,
        persistenceProvider,
        commonProvider,
        configProvider,
        registrationProvider,
        deviceRecognitionProvider,
        settingsProvider,
        remoteProvider);
  }

  /**
   * Constructs DetectID directly from values that are already resolved, passing them in parameter
   * order. get() also routes through here, so construction happens in one place.
   */
  public static DetectID provideDetectId(
      Context context,
      Persistence persistence,
      ApiFactory common,
      AccountUseCases config,
      RegistrationController registration,
      DeviceRecognition deviceRecognition,
      CryptoFacade settings,
      RemoteApi remote) {
    return new DetectID(
        context,
        persistence,
        common,
        config,
        registration,
        deviceRecognition,
        settings,
        remote);
  }
}
