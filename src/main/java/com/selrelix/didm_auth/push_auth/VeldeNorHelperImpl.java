package com.selrelix.didm_auth.push_auth;

import android.app.NotificationManager;

import com.selrelix.didm_auth.common.transaction.TransactionInfo;

/**
 * Notifications of push transactions are posted with the transaction time stamp as their id.
 */
public class VeldeNorHelperImpl implements VeldeNorHelper {

    private final NotificationManager notificationManager;

    public VeldeNorHelperImpl(NotificationManager notificationManager) {
        this.notificationManager = notificationManager;
    }

    @Override
    public void cancelNotification(TransactionInfo transactionInfo) {
        if (notificationManager != null && transactionInfo != null) {
            notificationManager.cancel((int) transactionInfo.getTimeStamp());
        }
    }
}
