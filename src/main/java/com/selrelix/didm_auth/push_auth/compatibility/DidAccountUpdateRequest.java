/*
 * Same Callback shape as the update callback beside it, but execute calls updateDid() on the
 * AccountsUpdater instead of update(). The log line it writes first is identical, so the two can't
 * be told apart in the log.
 */
package com.selrelix.didm_auth.push_auth.compatibility;

import com.selrelix.selrelix_sdk.data.utils.LogMessagePriority;
import com.selrelix.selrelix_sdk.data.utils.LogUtils;
import com.selrelix.didm_auth.common.model.generic.Callback;
import com.selrelix.didm_auth.common.update.AccountsUpdater;

import app.core2.NullArgumentException;

public class DidAccountUpdateRequest implements Callback<Void> {

    private final AccountsUpdater accountUpdater;

    public DidAccountUpdateRequest(AccountsUpdater accountUpdater) {
        // Rejects a null updater at construction so execute can call it directly.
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

        accountUpdater.updateDid();
        return null;
    }

    @Override
    public void onResult(Void result) {
    }
}
