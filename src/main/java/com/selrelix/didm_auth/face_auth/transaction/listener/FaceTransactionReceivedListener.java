/*
 * Callback handing the host a received face transaction with its details.
 */
package com.selrelix.didm_auth.face_auth.transaction.listener;

import com.selrelix.didm_auth.common.transaction.TransactionInfo;

public interface FaceTransactionReceivedListener {
    void onFaceTransactionReceived(TransactionInfo transactionInfo);
}
