/*
 * Turns overlay detections from the shared OverlayMonitor into a user alert. The constructor runs
 * only on Ice Cream Sandwich or later. There it fetches the monitor singleton, which registers its
 * lifecycle callbacks on first use, and installs a listener; on older versions every field stays
 * null and setOverlayListener does nothing. When the monitor reports an app, the listener reads
 * text, icon and on/off switches from the dsb_preferences store, fills any gaps with Spanish or
 * English defaults, and posts a notification and a toast. A caller's own listener goes into the
 * monitor's system slot, which the monitor notifies before this notifier's listener.
 */
package app.guard;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import java.util.Locale;

import net.teldalix.dsb.malware_protector.overlay.OverlapingApp;
import net.teldalix.dsb.malware_protector.overlay.OverlayListener;

public class OverlayNotifier {
    private NotificationManager notificationManager;
    private SharedPreferences preferences;
    private Context context;
    private OverlayMonitor monitor;

    public OverlayNotifier(Context context, Application application) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            this.context = context;
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            preferences = this.context.getSharedPreferences("dsb_preferences", Context.MODE_PRIVATE);
            monitor = OverlayMonitor.getInstance(application);
            monitor.setListener(new OverlayListener() {
                @Override
                public void onSuspiciousOverlay(OverlapingApp overlayApp) {
                    // Only the language code decides the defaults: "es" in any case gives Spanish
                    // and every other language gives English, so a French locale gets the English
                    // texts.
                    Locale locale = OverlayNotifier.this.context.getResources().getConfiguration().locale;
                    String language = locale.getLanguage();

                    // Each setting read here is null, or 0 for the icon, when it was never stored,
                    // and that is what triggers the defaults below; a stored value is used as is.
                    String msg = preferences.getString("malware_overlay_message", null);
                    String title = preferences.getString("malware_overlay_title", null);
                    String toastmsg = preferences.getString("malware_toast_message_notification", null);
                    int icon = preferences.getInt("malware_overlay_icon", 0);

                    // Si no existe un mensaje escrito, genera uno por defecto
                    if (msg == null) {
                        // Si existe un nombre para la aplicación genera un mensaje con el mensaje y el nombre
                        if (overlayApp.getAppName() != null) {
                            // With an app name, the default message puts the name first, e.g. the
                            // name "X" in English gives "X - There is an application with a
                            // suspicious behavior press here to uninstall it".
                            if (language.equalsIgnoreCase("es")) {
                                msg = String.format("%s - %s", overlayApp.getAppName(), "Hay una aplicación con un comportamiento sospechoso presiona aquí para desinstalarla");
                            } else {
                                msg = String.format("%s - %s", overlayApp.getAppName(), "There is an application with a suspicious behavior press here to uninstall it");
                            }
                            // Si no existe un nombre genera un mensaje por defecto (igual al anterior pero sin él nombre)
                        } else {
                            // Without a name, the default message leaves out the prompt to tap and
                            // uninstall.
                            if (language.equalsIgnoreCase("es")) {
                                msg = "Hay una aplicación con un comportamiento sospechoso";
                            } else {
                                msg = "There is an application with a suspicious behavior";
                            }
                        }
                    }
                    // Si no existen títulos o mensajes para las notificaciones los crea
                    if (title == null) {
                        if (language.equalsIgnoreCase("es")) {
                            title = "¡Peligro! Aplicación maliciosa tratando de sobreponerse";

                        } else {
                            title = "Warning! Malicious application is trying to overlap";
                        }
                    }
                    if (toastmsg == null) {
                        if (language.equalsIgnoreCase("es")) {
                            toastmsg = "¡Peligro! Aplicación maliciosa tratando de sobreponerse";
                        } else {
                            toastmsg = "Warning! Malicious application is trying to overlap";
                        }
                    }
                    // Si no existe un ícono genera uno por defecto
                    if (icon == 0) {
                        // An icon id of 0 means none was stored, so the platform alert icon is
                        // used.
                        icon = android.R.drawable.ic_dialog_alert;
                    }
                    // Se construye la notificación
                    String channelId = "overlay_alerts";
                    // On Android O and later a notification needs a channel, so the
                    // high-importance channel is created before building; earlier versions ignore
                    // the channel id.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        NotificationChannel channel = new NotificationChannel(channelId, "Overlay alerts", NotificationManager.IMPORTANCE_HIGH);
                        OverlayNotifier.this.notificationManager.createNotificationChannel(channel);
                    }
                    // The vibration pattern alternates wait and vibrate: no delay, 100 ms on, 200
                    // ms off, then 300 ms on.
                    NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(OverlayNotifier.this.context, channelId).setAutoCancel(true).setSmallIcon(icon).setVibrate(new long[]{0, 100, 200, 300}).setSound(Settings.System.DEFAULT_NOTIFICATION_URI);
                    TaskStackBuilder stackBuilder = TaskStackBuilder.create(OverlayNotifier.this.context);


                    // The notification can be tapped only when the package is known. Tapping opens
                    // the uninstall screen for "package:<name>" through an immutable PendingIntent
                    // with request code 0.
                    if (overlayApp.getPackageName() != null) {
                        Intent notificationIntent;
                        Uri packageURI = Uri.parse("package:" + overlayApp.getPackageName());
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                            notificationIntent = new Intent("android.intent.action.DELETE", packageURI);
                        } else {
                            notificationIntent = new Intent("android.intent.action.UNINSTALL_PACKAGE", packageURI);
                        }
                        stackBuilder.addNextIntent(notificationIntent);
                        notificationBuilder.setContentIntent(stackBuilder.getPendingIntent(0, PendingIntent.FLAG_IMMUTABLE));
                    }
                    // This overrides the earlier setAutoCancel(true), so tapping does not dismiss
                    // the alert.
                    notificationBuilder.setAutoCancel(false);

                    Notification notification = notificationBuilder.build();
                    notification.flags = Notification.FLAG_ONGOING_EVENT;
                    notificationBuilder.setOngoing(true);
                    // The ongoing flag, title and text are set before the build inside the notify
                    // call below, so the posted notification carries them.
                    notificationBuilder.setContentTitle(title).setContentText(msg);
                    // Both outputs are on by default: the notification is skipped only when
                    // malware_gui_notification is stored as false, and the toast only when
                    // malware_toast_notification is. The fixed id 801 makes each new alert replace
                    // the previous one.
                    if (OverlayNotifier.this.preferences.getBoolean("malware_gui_notification", true)) {
                        OverlayNotifier.this.notificationManager.notify(801, notificationBuilder.build());
                    }
                    if (OverlayNotifier.this.preferences.getBoolean("malware_toast_notification", true)) {
                        Toast.makeText(OverlayNotifier.this.context, toastmsg, Toast.LENGTH_LONG).show();
                    }
                }
                // Fin de la función onSuspiciousOverlay
            });// Fin del monitor de overlay

        }
    }
    /**
     * Does nothing when the constructor skipped setup on older versions; a later call replaces the
     * previous system listener.
     */
    public void setOverlayListener(OverlayListener overlayListener){
        if(monitor!=null){
            monitor.setSystemListener(overlayListener);
        }
    }
}
