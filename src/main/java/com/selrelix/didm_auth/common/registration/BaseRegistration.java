/*
 * Provides the shared collaborators and the account-saving step used by registration flows. The
 * constructor stores the injected dependencies, and a subclass calls saveAccount once it has a
 * complete server response. saveAccount builds an Account from that response and saves it, then
 * saves an AccountContainer through accountStore. It then copies inbox URLs from the service
 * definition into persistence. The listener field is not set here; subclasses assign and read it.
 */
package com.selrelix.didm_auth.common.registration;

import android.content.Context;

import app.auth.client.AccountBuilder;
import com.selrelix.selrelix_sdk.data.local.persistence.api.Persistence;
import com.selrelix.didm_auth.common.registration.payload.response.AdditionalDefinition;
import com.selrelix.selrelix_sdk.data.remote.legacy.api.NetworkController;
import com.selrelix.selrelix_sdk.encryptor.devicerecognition.api.DeviceRecognition;
import com.selrelix.selrelix_sdk.encryptor.model.AccountPairKey;
import com.selrelix.didm_auth.common.account.entities.Account;
import com.selrelix.didm_auth.common.account.entities.AccountContainer;
import com.selrelix.didm_auth.common.registration.listener.DeviceRegistrationServerResponseListener;
import com.selrelix.didm_auth.common.registration.payload.response.RegisterDeviceResponse;
import com.selrelix.didm_auth.common.registration.utils.DeviceKeyProvider;
import com.selrelix.token.tokens.api.TokensControllerCore;
import com.google.gson.Gson;
import crypto.facade.CryptoFacade;
import device.DeviceInfo;
import network.protection.AccountUseCases;

import java.util.List;

/**
 * Base class for all classes that have to handle a registration process.
 */

public abstract class  BaseRegistration {

    // Core Injection
    final DeviceKeyProvider registrationUtils;
    final NetworkController networkController;

    final Gson gson;
    Context context;
    Persistence persistence;
    AccountUseCases accountStore;
    CryptoFacade keyProvider;
    DeviceInfo configStore;
    TokensControllerCore tokensController;
    DeviceRecognition deviceRecognition;

    // Callbacks
    DeviceRegistrationServerResponseListener listener;

    /**
     * Stores each collaborator as given; listener is not a parameter and stays null until a
     * subclass assigns it.
     */
    BaseRegistration(Context context,
                     DeviceRecognition deviceRecognition,
                     CryptoFacade keyProvider,
                     AccountUseCases accountStore,
                     Persistence persistence,
                     TokensControllerCore tokensController,
                     NetworkController networkController,
                     Gson gson,
                     DeviceKeyProvider registrationUtils,
                     DeviceInfo configStore) {

        // Deps
        this.networkController = networkController;

        this.context = context;
        this.deviceRecognition = deviceRecognition;
        this.keyProvider = keyProvider;
        this.accountStore = accountStore;

        this.persistence = persistence;
        this.tokensController = tokensController;
        this.gson = gson;
        this.registrationUtils = registrationUtils;
        this.configStore = configStore;
    }


    /**
     * serverResponse and its service definition must be non-null, because the container and both
     * inbox passes read getServiceDefinition(). The order is fixed: the account is saved first,
     * then the session container, and inbox URLs are written only after both saves return.
     */
    void saveAccount(AccountPairKey qrCodePairKeys, long registrationDate, String userBaseUrl, RegisterDeviceResponse serverResponse, int registrationMethod, AccountPairKey keys) {
        Account account = new AccountBuilder()
                .setRegistrationDate(registrationDate)
                .setResponse(serverResponse)
                .setRegistrationMethod(registrationMethod)
                .build();
        // The container keeps both key pairs, the service definition and the user base URL
        // alongside the built account.
        AccountContainer accountContainer = new AccountContainer(account, keys, qrCodePairKeys, serverResponse.getServiceDefinition(), userBaseUrl);
        accountStore.getAccountUseCase().save(account);
        accountStore.getSessionUseCase().save(accountContainer);
        // Authentication factors are processed before additional definitions. When both lists
        // carry a mapped id with an inbox URL, the additional definition's put for that key comes
        // later.
        saveInboxUrls(serverResponse.getServiceDefinition().getAuthenticationFactors());
        saveInboxUrls(serverResponse.getServiceDefinition().getAdditionalDefinitions());
    }

    /**
     * The inbox reads each transaction type's URL from these keys.
     */
    private void saveInboxUrls(List<AdditionalDefinition> definitions) {
        // A null list means there is nothing to store; single definitions without an inbox URL are
        // skipped by the next check.
        if (definitions == null) return;
        for (AdditionalDefinition definition : definitions) {
            if (definition.getInboxUrl() == null) continue;
            // Only ids 1, 4 and 20 are mapped to keys, and any other id is ignored. If the same id
            // appears twice, the later entry's put under the same key comes after the earlier one.
            if (definition.getId() == 1) persistence.put("push_inbox_url_auth", definition.getInboxUrl());
            if (definition.getId() == 4) persistence.put("push_inbox_url_alert", definition.getInboxUrl());
            if (definition.getId() == 20) persistence.put("push_inbox_url_bio", definition.getInboxUrl());
        }
    }
}
