/*
 * Dagger module, an AppModule subclass, for OTP and offline authentication. It binds
 * ChallengeOtpApi2, ChallengeOtpApi, OfflineAuthenticationAPI and OfflineController.
 * ChallengeOtpApi is built from AccountUseCases plus a ChallengeOtpApi2, which itself wraps a new
 * OcraController and AccountUseCases. OfflineAuthenticationAPI wraps an OfflineController made
 * from an injected Key and DeviceRecognition. None of these bindings is scoped, so each injection
 * runs its method again.
 */
package com.selrelix.didm_auth.dependencyinjection.modules;

import android.content.Context;

import com.selrelix.token.otp.controller.OcraController;
import app.otp3.DefaultChallengeOtpApi;
import app.otp3.ChallengeOtpApi2;
import com.selrelix.selrelix_sdk.encryptor.devicerecognition.api.DeviceRecognition;
import com.selrelix.didm_auth.offline_auth.OfflineAuthenticationAPI;
import com.selrelix.didm_auth.offline_auth.OfflineAuthenticationImpl;
import com.selrelix.didm_auth.otp_auth.ocra.ChallengeOtpApi;
import com.selrelix.didm_auth.otp_auth.ocra.ChallengeOtpApiImpl;
import com.selrelix.offline.OfflineControllerFactory;
import com.selrelix.offline.controller.OfflineController;
import network.protection.AccountUseCases;

import dagger.Module;
import dagger.Provides;

import java.security.Key;

@Module
public class OtpAuthModule extends AppModule{

    /**
     * Hands the Context to AppModule's constructor; this subclass keeps no fields of its own.
     */
    public OtpAuthModule(Context context){
        super(context);
    }

    @Provides
    public ChallengeOtpApi2 provideOcraStore(AccountUseCases accountUseCases) {
        // A new OcraController per store, so two stores never share one.
        OcraController otpGenerator = new OcraController();
        return new DefaultChallengeOtpApi(otpGenerator, accountUseCases);
    }

    @Provides
    public OfflineAuthenticationAPI provideOfflineAuthenticationAPI(OfflineController offlineController) {
        return new OfflineAuthenticationImpl(offlineController);
    }

    @Provides
    public ChallengeOtpApi provideChallengeOtpApi(AccountUseCases accountUseCases, ChallengeOtpApi2 ocraStore) {
        // Each ChallengeOtpApi receives its own ChallengeOtpApi2, since that binding is unscoped.
        return new ChallengeOtpApiImpl(accountUseCases, ocraStore);
    }

    /**
     * Creates a new OfflineControllerFactory per call, so each OfflineController request goes
     * through a fresh factory with the injected instance Key and DeviceRecognition.
     */
    @Provides
    public OfflineController provideOfflineController(Key instanceKey, DeviceRecognition deviceRecognition) {
        OfflineControllerFactory factory = new OfflineControllerFactory();
        return factory.getOfflineController(instanceKey, deviceRecognition);
    }
}
