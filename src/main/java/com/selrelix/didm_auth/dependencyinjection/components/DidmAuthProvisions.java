/*
 * Declares the provision methods of the authentication graph. Each one matches, by name and return
 * type, an accessor that DidmAuthComponentImpl overrides, and that implementation decides whether
 * a call returns a shared object or a new one.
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
import com.selrelix.didm_auth.face_auth.FaceAuthenticationAPI;
import com.selrelix.didm_auth.face_auth.FaceAuthenticationController;
import com.selrelix.didm_auth.otp_auth.OTPAuthenticationAPI;
import com.selrelix.didm_auth.push_auth.VeldeNorController;
import com.selrelix.didm_auth.push_auth.PushAuthenticationAPI;
import com.selrelix.didm_auth.qr.QRCodeAuthenticationAPI;
import com.selrelix.didm_auth.utils.AppLogger;
import com.selrelix.token.tokens.api.TokensControllerCore;

import crypto.facade.CryptoFacade;
import network.protection.AccountUseCases;

/**
 * Package-private, so code outside this package cannot name it.
 */
interface DidmAuthProvisions {
    TokensControllerCore tokensController();

    DeviceRecognition deviceRecognition();

    /**
     * Implemented by building a whole ApiFactory graph and a new DetectID on every call.
     */
    DetectID detectId();

    MigrationHelper migration();

    PersistenceEncrypted encryptedPersistence();

    Persistence persistence();

    AdditionalInfoStore persistenceRepository();

    AccountUseCases apiClient();

    FingerprintManager fingerprintComponent();

    CryptoFacade serviceProvider();

    AppLogger utils();

    OTPAuthenticationAPI otpAuthentication();

    PushAuthenticationAPI pushAuthentication();

    VeldeNorController veldeNorController();

    FaceAuthenticationController faceAuthController();

    FaceAuthenticationAPI faceAuthentication();

    /**
     * Returns a new ApiFactory on each call, while its persistence, crypto and controllers are
     * shared.
     */
    ApiFactory sharedServices();

    QRCodeAuthenticationAPI qrAuthentication();
}
