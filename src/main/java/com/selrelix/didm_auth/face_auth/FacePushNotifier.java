/*
 * Posts system notifications for face authentication and face enrollment transactions. Both public
 * send methods ask the injected NotificationBuilder for an id and an icon, then hand off to
 * showNotification with the target activity and extra key. showNotification ensures the channel
 * exists, gets a preconfigured builder and, for transactions with a non-empty ID, attaches a tap
 * action that opens the activity with the TransactionInfo serialized as JSON. The notification is
 * posted under the builder's id, so a second transaction that yields the same id replaces the
 * first one on screen.
 */
package com.selrelix.didm_auth.face_auth;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.selrelix.didm_auth.common.transaction.TransactionInfo;
import com.selrelix.didm_auth.face_auth.builders.NotificationBuilder;
import com.selrelix.didm_auth.face_auth.registration.FaceRegistrationActivity;
import com.selrelix.didm_auth.face_auth.transaction.FaceAuthenticationActivity;
import com.selrelix.didm_auth.utils.PendingIntentFactory;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class FacePushNotifier implements PushNotifier {

    /**
     * The channel id links three places: the channel registered below, the builder created for
     * each notification, and the notification system.
     */
    private static final String CHANNEL_ID = "TeldaLix_Channel";
    private final Context context;
    private final NotificationBuilder pushNotificationBuilder;

    public FacePushNotifier(final Context context, NotificationBuilder pushNotificationBuilder) {
        this.context = context;
        this.pushNotificationBuilder = pushNotificationBuilder;
    }

    private void showNotification(final TransactionInfo transactionInfo, final int notificationID, final int smallIcon, Class<?> activityClass, String nameExtra) {
        final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // On Android 8.0 and later a notification whose channel was never created is not shown, so
        // the channel is registered before every post.
        setNotificationChannel(notificationManager);
        final NotificationCompat.Builder builder = pushNotificationBuilder.getNotificationBuilder(transactionInfo, smallIcon, CHANNEL_ID);
        final String transactionID = transactionInfo.getTransactionID();
        // Only notifications tied to a transaction open the target activity when tapped
        if (transactionID != null && transactionID.length() > 0) {
            Map<String, String> extras = new HashMap<>();
            // The whole TransactionInfo travels as one JSON string under nameExtra, so the opened
            // activity gets it back by reading that key and parsing it as TransactionInfo.
            extras.put(nameExtra, new Gson().toJson(transactionInfo, TransactionInfo.class));
            // The notification id and the extras map both go to the factory, which builds an
            // intent that starts activityClass as an activity.
            final PendingIntent pendingIntentActivity = PendingIntentFactory.createPendingIntent(notificationID, extras, activityClass, PendingIntentFactory.ComponentType.ACTIVITY, context);
            builder.setContentIntent(pendingIntentActivity);
        }
        // Notifications without a transaction ID are still posted, but tapping them opens nothing.
        notificationManager.notify(notificationID, builder.build());
    }

    @Override
    public void sendAuthenticationNotification(final TransactionInfo transactionInfo) {
        final int notificationID = pushNotificationBuilder.getNotificationId(transactionInfo);
        final int smallIcon = pushNotificationBuilder.getIcon();
        // "face_authentication_object" is the extra key under which FaceAuthenticationActivity
        // receives the transaction JSON.
        showNotification(transactionInfo, notificationID, smallIcon, FaceAuthenticationActivity.class, "face_authentication_object");
    }

    @Override
    public void sendRegistrationNotification(final TransactionInfo transactionInfo) {
        final int notificationID = pushNotificationBuilder.getNotificationId(transactionInfo);
        final int smallIcon = pushNotificationBuilder.getIcon();
        // Same flow as authentication, but the tap opens FaceRegistrationActivity with the JSON
        // under "face_enrollment_object".
        showNotification(transactionInfo, notificationID, smallIcon, FaceRegistrationActivity.class, "face_enrollment_object");
    }

    @Override
    public void setNotificationChannel(final NotificationManager notificationManager) {
        // Notification channels exist only from Android 8.0 (API 26); older versions skip this.
        // Re-creating an existing channel keeps the user's settings, so calling this on every
        // notification does no harm.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, "SecurePush", NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(mChannel);
        }
    }
}
