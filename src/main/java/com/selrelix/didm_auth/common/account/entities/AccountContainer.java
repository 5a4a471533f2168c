package com.selrelix.didm_auth.common.account.entities;

import com.selrelix.didm_auth.common.registration.payload.response.ServiceDefinition;
import com.selrelix.selrelix_sdk.encryptor.model.AccountPairKey;

/**
 * Everything registration leaves for one account: the account, the server's public key, the
 * device (SDK) key pair, the service definition the server sent and the activation URL. Stored as
 * one object by the encrypted stores.
 */
public class AccountContainer {

    private final Account account;
    private final AccountPairKey sdkPairKey;
    private final AccountPairKey publicServerKey;
    private final ServiceDefinition serviceDefinition;
    private final String accountURL;
    private boolean pendingToUpdate;

    public AccountContainer(Account account, AccountPairKey publicServerKey, AccountPairKey sdkPairKey,
                            ServiceDefinition serviceDefinition, String accountURL) {
        this.account = account;
        this.sdkPairKey = sdkPairKey;
        this.publicServerKey = publicServerKey;
        this.serviceDefinition = serviceDefinition;
        this.accountURL = accountURL;
    }

    public Account getAccount() {
        return account;
    }

    public AccountPairKey getSdkPairKey() {
        return sdkPairKey;
    }

    public AccountPairKey getPublicServerKey() {
        return publicServerKey;
    }

    public ServiceDefinition getServiceDefinition() {
        return serviceDefinition;
    }

    public String getAccountURL() {
        return accountURL;
    }

    public boolean isPendingToUpdate() {
        return pendingToUpdate;
    }

    public void setPendingToUpdate(boolean pendingToUpdate) {
        this.pendingToUpdate = pendingToUpdate;
    }
}
