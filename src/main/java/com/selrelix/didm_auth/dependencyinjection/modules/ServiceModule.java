/*
 * Declares Dagger bindings for network, fingerprint, inbox, push, QR and token services, each
 * built with new or a static factory from the parameters Dagger resolves. Several bindings feed
 * one another. The InboxService built here is a parameter of provideInboxModule, and the
 * FingerprintManager is used by both the push controller and the QR service. Methods marked
 * @Singleton are built once per component and then reused, while the others return a fresh object
 * on every request. The module has no fields, so its methods depend only on their arguments.
 */
package com.selrelix.didm_auth.dependencyinjection.modules;

import android.content.Context;

import com.selrelix.selrelix_sdk.data.local.persistence.api.Persistence;
import com.selrelix.selrelix_sdk.data.remote.legacy.api.NetworkController;
import com.selrelix.selrelix_sdk.data.remote.legacy.api.NetworkServiceFactory;
import com.selrelix.selrelix_sdk.encryptor.devicerecognition.api.DeviceRecognition;
import com.selrelix.didm_auth.common.ApiFactory;
import com.selrelix.didm_auth.common.connection.HttpPostClient;
import com.selrelix.didm_auth.common.fingerprint.FingerprintManager;
import com.selrelix.didm_auth.common.fingerprint.FingerprintManagerImpl;
import com.selrelix.didm_auth.common.persistence.repository.AdditionalInfoStore;
import com.selrelix.didm_auth.common.registration.RegistrationController;
import com.selrelix.didm_auth.common.update.AccountsUpdater;
import com.selrelix.didm_auth.face_auth.FaceAuthenticationController;
import com.selrelix.didm_auth.face_auth.PushNotifier;
import com.selrelix.didm_auth.inbox.InboxTransactionFetcher;
import com.selrelix.didm_auth.inbox.InboxAPI;
import com.selrelix.didm_auth.inbox.TransactionInboxAPI;
import com.selrelix.didm_auth.push_auth.connection.HttpConnectionApi;
import com.selrelix.didm_auth.push_auth.VeldeNorController;
import com.selrelix.didm_auth.push_auth.VeldeNorHelper;
import com.selrelix.didm_auth.push_auth.VeldeNorControllerImpl;
import com.selrelix.didm_auth.push_auth.compatibility.RequestHandler;
import com.selrelix.didm_auth.push_auth.connection.BaseHttpConnectionApi;
import com.selrelix.didm_auth.qr.QRCodeTransactionService;
import com.selrelix.didm_auth.qr.QRCodeTransactionServiceImpl;
import com.selrelix.didm_auth.utils.AlertPresenter;
import com.selrelix.token.tokens.DefaultTokensController;
import com.selrelix.token.tokens.api.TokensControllerCore;

import network.protection.AccountUseCases;
import crypto.facade.CryptoFacade;
import device.DeviceInfo;
import inbox.messaging.InboxService;
import inbox.messaging.InboxServiceImpl;
import app.push.DidPushClient;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module
public class ServiceModule {

    @Provides
    public NetworkController provideNetworkController(DeviceRecognition deviceRecognition) {
        // Unscoped, so every request creates a new NetworkController keyed by the device
        // fingerprint key read from DeviceRecognition at that moment.
        return NetworkServiceFactory.getNewNetworkControllerInstance(deviceRecognition.getDeviceFingerprintKey());
    }

    /**
     * Unscoped, so each request builds a new ApiFactory and first resolves all fourteen of its
     * dependencies, including the push controller and the registration and update controllers.
     */
    @Provides
    public ApiFactory provideCommonModule(Context context,
                                                Persistence persistence,
                                                AccountUseCases accountUseCases,
                                                CryptoFacade cryptoFacade,
                                                DeviceRecognition deviceRecognition,
                                                RegistrationController registrationController,
                                                AccountsUpdater updateController,
                                                FaceAuthenticationController faceAuthenticationController,
                                                VeldeNorController veldeNorController,
                                                TransactionInboxAPI transactionInboxAPI,
                                                RequestHandler requestHandler,
                                                TokensControllerCore tokensControllerCore,
                                                PushNotifier pushNotifier,
                                                DeviceInfo deviceInfo) {

        // The constructor takes its arguments in a different order from this method's parameters.
        // Keep the call aligned with ApiFactory's signature, not with the list above.
        return new ApiFactory(context, persistence, accountUseCases, faceAuthenticationController, transactionInboxAPI, veldeNorController,
                registrationController, updateController, requestHandler, deviceRecognition, cryptoFacade, tokensControllerCore, pushNotifier, deviceInfo);
    }

    @Provides
    @Singleton
    public FingerprintManager provideFingerprintModule(Context context) {
        return new FingerprintManagerImpl(context);
    }

    @Provides
    public InboxAPI provideInboxModule(Persistence persistence, InboxService inboxService) {
        return new InboxTransactionFetcher(persistence, inboxService);
    }

    @Provides
    @Singleton
    public VeldeNorController provideVeldeNorController(Context context, CryptoFacade cryptoFacade,
                                                        Persistence persistence, VeldeNorHelper connection,
                                                        DidPushClient didPushClient, FingerprintManager fingerprintManager, AdditionalInfoStore additionalInfoStore, DeviceInfo deviceInfo) {
        return new VeldeNorControllerImpl(context, cryptoFacade, persistence, connection, didPushClient, fingerprintManager, additionalInfoStore, deviceInfo);
    }

    @Provides
    @Singleton
    public QRCodeTransactionService provideQrController(Context context, CryptoFacade cryptoFacade,
                                                       Persistence persistence, AccountUseCases accountUseCases,
                                                       FingerprintManager fingerprintManager, HttpPostClient httpPostClient, AlertPresenter alertPresenter, AdditionalInfoStore additionalInfoStore) {

        // The backend is created inside this method rather than injected. It is built from the
        // session use case, the crypto facade and the HTTP client, and it is reachable only
        // through the service it is passed to.
        BaseHttpConnectionApi backend = new BaseHttpConnectionApi(
                accountUseCases.getSessionUseCase(),
                cryptoFacade,
                httpPostClient
        );
        // The same cryptoFacade goes both into the backend and directly into the service, so both
        // layers work with one facade instance.
        return new QRCodeTransactionServiceImpl(context, cryptoFacade, persistence, accountUseCases, fingerprintManager, backend, alertPresenter, additionalInfoStore);
    }

    @Provides
    public TokensControllerCore provideTokensController(Persistence persistence, CryptoFacade cryptoFacade, DeviceRecognition deviceRecognition) {
        // Only the facade's symmetric encryptor is handed on, not the whole facade. The binding is
        // unscoped, so each request yields a new DefaultTokensController.
        return new DefaultTokensController(persistence, cryptoFacade.getSymmetricalEncryptor(), deviceRecognition);
    }

    @Provides
    @Singleton
    public InboxService provideTransactionModule(AccountUseCases api, CryptoFacade cryptoFacade, DeviceRecognition deviceRecognition,
                                                 HttpPostClient httpPostClient) {
        return new InboxServiceImpl(api.getSessionUseCase(), cryptoFacade, deviceRecognition, httpPostClient);
    }
}
