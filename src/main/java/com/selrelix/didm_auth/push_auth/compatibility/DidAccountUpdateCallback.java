/*
 * Wraps an AccountsUpdater as a Callback whose execute writes a low-priority warning and then runs
 * a full update(). It produces no result, so onResult does nothing.
 */
package com.selrelix.didm_auth.push_auth.compatibility;

import com.selrelix.selrelix_sdk.data.utils.LogMessagePriority;
import com.selrelix.selrelix_sdk.data.utils.LogUtils;
import com.selrelix.didm_auth.common.model.generic.Callback;
import com.selrelix.didm_auth.common.update.AccountsUpdater;

import app.core2.NullArgumentException;

public class DidAccountUpdateCallback implements Callback<Void> {

    private final AccountsUpdater accountUpdater;

    public DidAccountUpdateCallback(AccountsUpdater accountUpdater) {

        // The updater is required up front, so execute never needs its own null check.
        if (accountUpdater == null) {
            throw new NullArgumentException();
        }

        this.accountUpdater = accountUpdater;

    }

    @Override
    public Void execute() {
        LogUtils.logWarningWithPriority(getClass().getCanonicalName(),
                "connectionRequest",
                "Trying to update information account on DID",
                LogMessagePriority.NOT_IMPORTANT_NOT_URGENT);

        accountUpdater.update();
        // Void callback, so null is the only possible return value.
        return null;
    }

    @Override
    public void onResult(Void result) {
    }
}
