package com.selrelix.didm_auth.dependencyinjection.components;

import com.selrelix.selrelix_sdk.data.local.persistence.api.Persistence;
import com.selrelix.selrelix_sdk.data.local.persistence.api.PersistenceEncrypted;
import com.selrelix.selrelix_sdk.encryptor.devicerecognition.api.DeviceRecognition;
import com.selrelix.didm_auth.DetectID;
import com.selrelix.didm_auth.common.SharedServices;
import com.selrelix.didm_auth.common.fingerprint.FingerprintComponent;
import com.selrelix.didm_auth.common.migration.MigrationHelper;
import com.selrelix.didm_auth.common.persistence.repository.AdditionalInfoStore;
import com.selrelix.didm_auth.dependencyinjection.modules.DidmAuthModule;
import com.selrelix.didm_auth.dependencyinjection.modules.FaceAuthModule;
import com.selrelix.didm_auth.dependencyinjection.modules.OtpAuthModule;
import com.selrelix.didm_auth.face_auth.FaceAuthenticationAPI;
import com.selrelix.didm_auth.face_auth.FaceAuthenticationController;
import com.selrelix.didm_auth.offline_auth.OfflineAuthenticationAPI;
import com.selrelix.didm_auth.otp_auth.OTPAuthenticationAPI;
import com.selrelix.didm_auth.otp_auth.ocra.ChallengeOtpApi;
import com.selrelix.didm_auth.push_auth.VeldeNorController;
import com.selrelix.didm_auth.push_auth.PushAuthenticationAPI;
import com.selrelix.didm_auth.qr.QRCodeAuthenticationAPI;
import com.selrelix.didm_auth.utils.AppLogger;
import com.selrelix.token.tokens.api.TokensControllerCore;
import crypto.facade.CryptoFacade;
import network.ApiClient;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component(modules = {OtpAuthModule.class, DidmAuthModule.class, FaceAuthModule.class})
public interface DidmAuthComponent extends DidmAuthProvisions {
    // Declared only here, not in DidmAuthProvisions, so code holding just the provisions interface
    // cannot reach the offline API.
    OfflineAuthenticationAPI getOfflineAuthApi();

    // Each overridden getter restates a DidmAuthProvisions method. Dagger must find a module
    // binding or injectable constructor for its return type, or compilation fails.
    @Override
    QRCodeAuthenticationAPI getQrCodeAuthApi();

    @Override
    SharedServices getSharedServices();

    @Override
    PersistenceEncrypted getPersistenceEncrypted();

    @Override
    PushAuthenticationAPI getVeldeNorApi();

    @Override
    FingerprintComponent getFingerprintComponent();

    @Override
    OTPAuthenticationAPI getOtpAuthApi();

    @Override
    FaceAuthenticationController getFaceAuthController();

    @Override
    AppLogger getAppLogger();

    // Like getOfflineAuthApi, this is reachable only through this component type.
    ChallengeOtpApi getChallengeOtpApi();

    @Override
    TokensControllerCore getTokensController();

    @Override
    DetectID getDetectId();

    @Override
    ApiClient getApiClient();

    @Override
    FaceAuthenticationAPI getFaceAuthApi();

    @Override
    AdditionalInfoStore getAdditionalInfoStore();

    @Override
    MigrationHelper getMigrationHelper();

    @Override
    DeviceRecognition getDeviceRecognition();

    @Override
    VeldeNorController getVeldeNorController();

    @Override
    Persistence getPersistence();

    @Override
    CryptoFacade getCryptoFacade();
}
