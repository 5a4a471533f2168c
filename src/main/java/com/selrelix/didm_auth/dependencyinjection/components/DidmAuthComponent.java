/*
 * Dagger component that wires the OTP, core and face-auth modules into one graph and exposes its
 * objects to callers. Two getters are abstract, so the generated component implements them
 * directly. Every other getter is a default method forwarding to an accessor inherited from
 * DidmAuthProvisions, so callers receive whatever instance Dagger would inject there. Several
 * getters are aliases that resolve to the same binding under different names.
 */
package com.selrelix.didm_auth.dependencyinjection.components;

import com.selrelix.selrelix_sdk.data.local.persistence.api.Persistence;
import com.selrelix.selrelix_sdk.data.local.persistence.api.PersistenceEncrypted;
import com.selrelix.selrelix_sdk.encryptor.devicerecognition.api.DeviceRecognition;
import com.selrelix.didm_auth.DetectID;
import com.selrelix.didm_auth.common.ApiFactory;
import com.selrelix.didm_auth.common.fingerprint.FingerprintManager;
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
import network.protection.AccountUseCases;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component(modules = {OtpAuthModule.class, DidmAuthModule.class, FaceAuthModule.class})
public interface DidmAuthComponent extends DidmAuthProvisions {
    // Abstract provision method: Dagger builds OfflineAuthenticationAPI itself instead of reaching
    // it through a DidmAuthProvisions accessor.
    OfflineAuthenticationAPI getOfflineAuthApi();

    // Each getter below reads the DidmAuthProvisions accessor of the same binding.
    default QRCodeAuthenticationAPI getQrCodeAuthApi() {
        return qrAuthentication();
    }

    default ApiFactory getSharedServices() {
        return sharedServices();
    }

    default PersistenceEncrypted getPersistenceEncrypted() {
        return encryptedPersistence();
    }

    // The push-authentication binding is exposed here under the VeldeNor name.
    default PushAuthenticationAPI getVeldeNorApi() {
        return pushAuthentication();
    }

    default FingerprintManager getFingerprintComponent() {
        return fingerprintComponent();
    }

    default OTPAuthenticationAPI getOtpAuthApi() {
        return otpAuthentication();
    }

    // getFaceAuthenticationController below returns this same faceAuthController binding.
    default FaceAuthenticationController getFaceAuthController() {
        return faceAuthController();
    }

    // The AppLogger binding is reached through the utils() accessor.
    default AppLogger getAppLogger() {
        return utils();
    }

    // Abstract like getOfflineAuthApi, so the generated component supplies ChallengeOtpApi
    // directly.
    ChallengeOtpApi getChallengeOtpApi();

    default TokensControllerCore getTokensController() {
        return tokensController();
    }

    default DetectID getDetectId() {
        return detectId();
    }

    // Same apiClient() binding that getApiClient returns, typed as AccountUseCases in both.
    default AccountUseCases getAccountUseCases() {
        return apiClient();
    }

    default FaceAuthenticationController getFaceAuthenticationController() {
        return faceAuthController();
    }

    default AccountUseCases getApiClient() {
        return apiClient();
    }

    default FaceAuthenticationAPI getFaceAuthApi() {
        return faceAuthentication();
    }

    default AdditionalInfoStore getAdditionalInfoStore() {
        // The AdditionalInfoStore binding comes from persistenceRepository().
        return persistenceRepository();
    }

    default MigrationHelper getMigrationHelper() {
        return migration();
    }

    default DeviceRecognition getDeviceRecognition() {
        return deviceRecognition();
    }

    default VeldeNorController getVeldeNorController() {
        return veldeNorController();
    }

    default Persistence getPersistence() {
        return persistence();
    }

    // CryptoFacade is obtained from the serviceProvider() accessor.
    default CryptoFacade getCryptoFacade() {
        return serviceProvider();
    }
}
