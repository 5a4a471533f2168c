package com.selrelix.didm_auth.push_auth;

import com.selrelix.didm_auth.common.transaction.TransactionInfo;

/**
 * Removes the notification of a push transaction once it has been answered.
 */
public interface VeldeNorHelper {
    void cancelNotification(TransactionInfo transactionInfo);
}
