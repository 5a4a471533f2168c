/*
 * Contract for sending notifications of face transactions, one call for authentication and one for
 * registration, each built from a TransactionInfo, plus setting up the notification channel.
 */
package com.selrelix.didm_auth.face_auth;

import android.app.NotificationManager;

import com.selrelix.didm_auth.common.transaction.TransactionInfo;

/**
 * Posts the notifications of incoming face transactions.
 */
public interface PushNotifier {
    void sendAuthenticationNotification(TransactionInfo transactionInfo);

    void sendRegistrationNotification(TransactionInfo transactionInfo);

    void setNotificationChannel(NotificationManager notificationManager);
}
