/*
 * Implements the inbox by delegation. Page queries go unchanged to the InboxAPI given at
 * construction. Confirmations go to the VeldeNorController's push confirmation, so an inbox
 * transaction is answered through the same path as an incoming push.
 */
package com.selrelix.didm_auth.inbox;

import android.content.Context;

import com.selrelix.selrelix_sdk.data.local.persistence.api.Persistence;
import com.selrelix.didm_auth.common.account.entities.Account;
import com.selrelix.didm_auth.common.transaction.TransactionInfo;
import com.selrelix.didm_auth.inbox.listener.TransactionInfoListener;
import com.selrelix.didm_auth.push_auth.StatusTransaction;
import com.selrelix.didm_auth.push_auth.VeldeNorController;

public class TransactionInboxApiImpl implements TransactionInboxAPI {

    private final Context context;
    private final VeldeNorController veldeNorController;
    private final Persistence persistence;
    private final InboxAPI inbox;

    public TransactionInboxApiImpl(Context context, VeldeNorController veldeNorController, Persistence persistence, InboxAPI inbox) {
        this.context = context;
        this.veldeNorController = veldeNorController;
        this.persistence = persistence;
        this.inbox = inbox;
    }

    @Override
    public void getAllTransactionsByType(Account account, TransactionInfo.TransactionType transactionType, int page,
                                         TransactionInfoListener transactionListener, StatusTransaction status) {
        // All five arguments are forwarded as given; paging, type and status filtering happen in
        // the InboxAPI.
        inbox.getAllTransactionsByType(account, transactionType, page, transactionListener, status);
    }

    @Override
    public void confirmTransaction(TransactionInfo transactionInfo) {
        // With VeldeNorControllerImpl this passes through its fingerprint gate, cancels the
        // notification and lowers the badge, exactly as a push confirmation does.
        veldeNorController.confirmPushTransactionAction(transactionInfo);
    }
}
