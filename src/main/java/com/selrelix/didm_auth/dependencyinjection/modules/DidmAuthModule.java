/*
 * Declares Dagger bindings for account use cases, the HTTP post client, device registration and
 * account updating. provideAccountController picks plain or encrypted account storage once, as a
 * singleton. The AccountUseCases it returns then feeds both provideRegistration and provideUpdate,
 * together with the device recognition, crypto session, persistence, network and token bindings
 * supplied elsewhere in the graph. The registration binding also takes the HttpPostClient produced
 * by provideConnection.
 */
package com.selrelix.didm_auth.dependencyinjection.modules;

import android.content.Context;

import com.selrelix.selrelix_sdk.data.local.persistence.api.Persistence;
import com.selrelix.selrelix_sdk.data.local.persistence.api.PersistenceEncrypted;
import com.selrelix.selrelix_sdk.data.remote.legacy.api.NetworkController;
import com.selrelix.selrelix_sdk.encryptor.devicerecognition.api.DeviceRecognition;
import com.selrelix.didm_auth.common.account.usecases.AccountKeyUseCase;
import com.selrelix.didm_auth.common.account.usecases.AccountOperations;
import com.selrelix.didm_auth.common.account.usecases.AccountRepository;
import com.selrelix.didm_auth.common.account.usecases.ControllerBackedAccountStore;
import com.selrelix.didm_auth.common.account.usecases.EncryptedAccountRepository;
import com.selrelix.didm_auth.common.account.usecases.TokenDefinitionAccountStore;
import com.selrelix.didm_auth.common.connection.HttpPostClient;
import com.selrelix.didm_auth.common.connection.BaseHttpClient;
import com.selrelix.didm_auth.common.registration.DeviceRegistration;
import com.selrelix.didm_auth.common.registration.RegistrationController;
import com.selrelix.didm_auth.common.registration.utils.DeviceKeyProvider;
import com.selrelix.didm_auth.common.update.AccountsUpdater;
import com.selrelix.didm_auth.common.update.DeviceUpdater;
import com.selrelix.token.tokens.api.TokensControllerCore;
import com.google.gson.Gson;

import network.protection.AccountUseCases;
import crypto.facade.CryptoFacade;
import device.DeviceInfo;

import dagger.Provides;

import javax.inject.Singleton;

/**
 * Dagger module extending ServiceModule, so ServiceModule's provider methods also count as bindings of
 * this module.
 */
@dagger.Module
public class DidmAuthModule extends ServiceModule {

    @Provides
    @Singleton
    public AccountUseCases provideAccountController(
            Context context,
            CryptoFacade session,
            Persistence persistence,
            PersistenceEncrypted persistenceEncryptedNull,
            DeviceRecognition deviceRecognition,
            TokensControllerCore tokensController
            ) {
        // Each local is assigned on exactly one branch below, and the two are then combined into
        // AccountUseCases.
        AccountKeyUseCase keyUseCase;
        AccountOperations useCases;
        // A null persistenceEncryptedNull selects ControllerBackedAccountStore with the plain
        // AccountRepository. Any other value selects TokenDefinitionAccountStore with
        // EncryptedAccountRepository, and on that branch context, plain persistence, session and
        // tokensController go unused.
        if (persistenceEncryptedNull == null) {
            keyUseCase = new ControllerBackedAccountStore(
                    deviceRecognition,
                    session,
                    persistence,
                    tokensController
            );
            useCases = new AccountRepository(
                    context,
                    persistence,
                    session,
                    deviceRecognition);
        } else {
            keyUseCase = new TokenDefinitionAccountStore(persistenceEncryptedNull);
            useCases = new EncryptedAccountRepository(
                    persistenceEncryptedNull,
                    deviceRecognition);
        }
        // Because the method is @Singleton, this branch runs once per component, and every
        // consumer within it shares the resulting AccountUseCases.
        return new AccountUseCases(useCases, keyUseCase);
    }

    /**
     * Unscoped, so each injection gets its own BaseHttpClient.
     */
    @Provides
    public HttpPostClient provideConnection() {
        return new BaseHttpClient();
    }

    @Provides
    public RegistrationController provideRegistration(
            Context context,
            DeviceRecognition deviceRecognition,
            CryptoFacade session,
            AccountUseCases account,
            Persistence persistence,
            NetworkController remote,
            TokensControllerCore manager,
            DeviceInfo device,
            HttpPostClient httpPostClient
    ) {
        // A new DeviceKeyProvider and a new Gson are built on each call, since the method has no
        // scope.
        DeviceKeyProvider deviceKeyProvider = new DeviceKeyProvider();
        // The constructor takes the tokens controller before the network controller, the reverse
        // of this method's parameter order. It receives null in the position after the key
        // provider.
        return new DeviceRegistration(
                context,
                deviceRecognition,
                session,
                account,
                persistence,
                manager,
                remote,
                new Gson(),
                deviceKeyProvider,
                null,
                device,
                httpPostClient
        );
    }

    /**
     * Unscoped like provideRegistration, so each request yields a new DeviceUpdater that shares
     * the singleton AccountUseCases.
     */
    @Provides
    public AccountsUpdater provideUpdate(
            Context context,
            DeviceRecognition deviceRecognition,
            CryptoFacade session,
            AccountUseCases account,
            Persistence persistence,
            NetworkController remote,
            TokensControllerCore manager,
            DeviceInfo device
    ) {
        // Same construction as provideRegistration, but without the null argument and the
        // HttpPostClient. Each injection again gets its own key provider and Gson.
        DeviceKeyProvider deviceKeyProvider = new DeviceKeyProvider();
        return new DeviceUpdater(
                context,
                deviceRecognition,
                session,
                account,
                persistence,
                manager,
                remote,
                new Gson(),
                deviceKeyProvider,
                device
        );
    }

}
