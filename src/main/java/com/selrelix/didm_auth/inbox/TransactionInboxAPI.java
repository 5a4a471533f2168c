/*
 * Combines a paged inbox query, whose signature matches InboxAPI's so it can be passed straight
 * through, with confirming one transaction taken from the results.
 */
package com.selrelix.didm_auth.inbox;

import com.selrelix.didm_auth.common.account.entities.Account;
import com.selrelix.didm_auth.common.transaction.TransactionInfo;
import com.selrelix.didm_auth.inbox.listener.TransactionInfoListener;
import com.selrelix.didm_auth.push_auth.StatusTransaction;

/**
 * Host-facing transaction inbox: pages of stored transactions, answered like incoming ones.
 */
public interface TransactionInboxAPI {

    void getAllTransactionsByType(Account account, TransactionInfo.TransactionType transactionType, int page,
                                  TransactionInfoListener transactionListener, StatusTransaction status);

    void confirmTransaction(TransactionInfo transactionInfo);
}
