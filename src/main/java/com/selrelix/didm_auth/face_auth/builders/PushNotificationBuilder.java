/*
 * Supplies the pieces FacePushNotifier needs for each notification. The icon comes from
 * persistence or falls back to the app icon. The builder is filled with the transaction's subject
 * and message, auto-cancel, vibration and the default sound. The id is taken from the transaction
 * timestamp.
 */
package com.selrelix.didm_auth.face_auth.builders;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.NotificationCompat;

import com.selrelix.selrelix_sdk.data.local.persistence.api.Persistence;
import com.selrelix.selrelix_sdk.data.utils.LogMessagePriority;
import com.selrelix.selrelix_sdk.data.utils.LogUtils;
import com.selrelix.didm_auth.common.transaction.TransactionInfo;
import com.selrelix.didm_auth.utils.AppLogger;

public class PushNotificationBuilder implements NotificationBuilder {

    private final AppLogger logger;
    private final Persistence persistence;
    private final Context context;

    public PushNotificationBuilder(AppLogger logger, Persistence persistence, Context context) {
        this.logger = logger;
        this.persistence = persistence;
        this.context = context;
    }

    @Override
    public int getIcon() {
        // A stored value of 0, which is also the default when the key is absent, means no custom
        // icon was configured.
        int icon = persistence.get("icon_face_notification", 0);
        // Fall back to the application icon when no custom icon was stored
        if (icon == 0) {
            final PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo;
            try {
                applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
                // If the package lookup fails, a system warning drawable is used, so callers
                // always receive a usable icon resource.
                icon = applicationInfo.icon;
            } catch (PackageManager.NameNotFoundException e) {
                LogUtils.logWarningWithPriority(this.getClass().getSimpleName(), "PackageManager.NameNotFoundException", e.getMessage(), LogMessagePriority.NOT_IMPORTANT_NOT_URGENT);
                icon = android.R.drawable.stat_sys_warning;
            }
        }
        return icon;
    }

    @Override
    public NotificationCompat.Builder getNotificationBuilder(final TransactionInfo transactionInfo, final int smallIcon, final String channelId) {
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
        // Auto-cancel removes the notification once the user taps it.
        builder.setAutoCancel(true);
        builder.setSmallIcon(smallIcon);
        builder.setContentTitle(transactionInfo.getSubjectNotification());
        builder.setContentText(transactionInfo.getMessageNotification());
        // The array alternates delay and vibration lengths in milliseconds: start at once, vibrate
        // 100, pause 200, vibrate 300. On Android 8.0 and later the channel's settings govern
        // vibration and sound rather than these builder calls.
        builder.setVibrate(new long[]{0, 100, 200, 300});
        final Uri soundUri = Settings.System.DEFAULT_NOTIFICATION_URI;
        builder.setSound(soundUri);
        return builder;
    }

    @Override
    public int getNotificationId(final TransactionInfo transactionInfo) {
        // The current time is only a fallback, used when reading the timestamp throws.
        int id = (int) System.currentTimeMillis();
        try {
            // Casting the long timestamp to int keeps only its low 32 bits. Two transactions with
            // equal timestamps therefore get the same id, and the later notification replaces the
            // earlier one.
            id = (int) transactionInfo.getTimeStamp();
        } catch (Exception e) {
            logger.logMessage(this.getClass().getCanonicalName(), "getNotificationId", e.getMessage(), LogMessagePriority.NOT_IMPORTANT_NOT_URGENT);
        }
        return id;
    }
}
