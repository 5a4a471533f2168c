/*
 * Concrete updater that exposes the AccountsUpdater entry points and runs the base class's
 * per-account update for each account. updateEachAccount walks getAccountList() itself, while
 * updateAllAccounts passes getAccounts() to updateAccountList. Both end in updateAccount for each
 * account, so they differ only in which list the account use case returns.
 */
package com.selrelix.didm_auth.common.update;

import android.content.Context;

import com.selrelix.selrelix_sdk.data.local.persistence.api.Persistence;
import com.selrelix.selrelix_sdk.data.remote.legacy.api.NetworkController;
import com.selrelix.selrelix_sdk.encryptor.devicerecognition.api.DeviceRecognition;
import com.selrelix.didm_auth.common.account.entities.Account;
import com.selrelix.didm_auth.common.registration.utils.DeviceKeyProvider;
import com.selrelix.token.tokens.api.TokensControllerCore;
import com.google.gson.Gson;
import crypto.facade.CryptoFacade;
import device.DeviceInfo;
import network.protection.AccountUseCases;

public class DeviceUpdater extends BaseDeviceUpdater implements AccountsUpdater  {
    /**
     * The same AccountUseCases object that the base class holds as accountManager, kept as a final
     * reference for reading account lists.
     */
    final AccountUseCases accountSource;

    public DeviceUpdater(Context context,
                         DeviceRecognition deviceRecognition,
                         CryptoFacade configStore,
                         final AccountUseCases accountManager,
                         Persistence persistence,
                         TokensControllerCore tokensController,
                         NetworkController networkController,
                         Gson gson,
                         DeviceKeyProvider deviceKeyProvider,
                         DeviceInfo accountInfoProvider) {
        super(context, deviceRecognition, configStore, accountManager, persistence, tokensController, networkController, gson, deviceKeyProvider, accountInfoProvider);
        this.accountSource = accountManager;
    }

    @Override
    public void updateEachAccount() {
        for (Account aAccount : accountSource.getAccountUseCase().getAccountList()) {
            updateAccount(aAccount);
        }
    }

    @Override
    public void updateAllAccounts() {
        updateAccountList(accountSource.getAccountUseCase().getAccounts());
    }

}
