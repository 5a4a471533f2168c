package com.selrelix.didm_auth.push_auth.compatibility;

import com.selrelix.didm_auth.common.transaction.TransactionInfo;
import com.selrelix.didm_auth.firebase_service.payload.BusinessMessage;

/**
 * Reads the protocol version of a push message, and the biometric kind of a transaction.
 */
public final class TransactionTypeResolver {

    private TransactionTypeResolver() {
    }

    public static int resolveType(BusinessMessage message) {
        return message.getMetadata().getVersion();
    }

    public static TransactionInfo.BiometricTransactionType resolve(TransactionInfo transactionInfo) {
        return transactionInfo == null ? TransactionInfo.BiometricTransactionType.NONE : transactionInfo.getBiometricTransactionType();
    }
}
