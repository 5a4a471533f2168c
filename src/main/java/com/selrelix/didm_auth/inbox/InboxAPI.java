/*
 * Declares a paged inbox query filtered by account, transaction type, page and status; the method
 * returns nothing and the results come through the listener.
 */
package com.selrelix.didm_auth.inbox;

import com.selrelix.didm_auth.common.account.entities.Account;
import com.selrelix.didm_auth.common.transaction.TransactionInfo;
import com.selrelix.didm_auth.inbox.listener.TransactionInfoListener;
import com.selrelix.didm_auth.push_auth.StatusTransaction;

/**
 * Fetches pages of an account's stored transactions of one type.
 */
public interface InboxAPI {
    void getAllTransactionsByType(Account account, TransactionInfo.TransactionType transactionType, int page,
                                  TransactionInfoListener transactionListener, StatusTransaction status);
}
