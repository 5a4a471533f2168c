package com.selrelix.didm_auth.push_auth.compatibility;

import com.selrelix.didm_auth.common.transaction.TransactionInfo;

/**
 * Receives the transaction built from an incoming push request.
 */
public interface TransactionInfoListener {
    void onTransactionInfo(TransactionInfo transactionInfo);
}
