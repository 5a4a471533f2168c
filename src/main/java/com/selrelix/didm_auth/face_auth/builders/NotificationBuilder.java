/*
 * Supplies the icon, preconfigured builder and id that the notifier combines to post one
 * transaction notification.
 */
package com.selrelix.didm_auth.face_auth.builders;

import androidx.core.app.NotificationCompat;

import com.selrelix.didm_auth.common.transaction.TransactionInfo;

public interface NotificationBuilder {
    int getIcon();

    NotificationCompat.Builder getNotificationBuilder(TransactionInfo transactionInfo, int iconResourceId, String id);

    int getNotificationId(TransactionInfo transactionInfo);
}
