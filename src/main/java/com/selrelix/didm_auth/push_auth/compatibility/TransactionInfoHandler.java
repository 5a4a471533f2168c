package com.selrelix.didm_auth.push_auth.compatibility;

import com.selrelix.didm_auth.common.account.entities.Account;
import com.selrelix.didm_auth.common.transaction.TransactionInfo;
import com.selrelix.didm_auth.firebase_service.payload.BusinessMessage;

/**
 * Builds the TransactionInfo of a decrypted push message for the account it was meant for.
 */
public interface TransactionInfoHandler {
    TransactionInfo buildTransactionInfo(BusinessMessage businessMessage, Account account);
}
