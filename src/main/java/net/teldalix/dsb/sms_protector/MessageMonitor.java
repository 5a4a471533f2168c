/*
 * Enables or disables an SMS receiver component through PackageManager, using DONT_KILL_APP so the
 * app keeps running. startMonitoring stores the receiver's package and class in private
 * preferences before enabling it. stopMonitoring reads them back, falling back to this app's
 * package and DSBMessageProtector when nothing was stored, so a stop reaches the receiver last
 * started.
 */
package net.teldalix.dsb.sms_protector;

import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import device.DebugLogger;
import device.StackUtils;
import net.teldalix.dsb.DSBMessageProtector;

/**
 * Turns the SMS receiver (by default this package's DSBMessageProtector) on when message
 * monitoring starts and off when it stops; the receiver last turned on is kept in
 * "dsb_preferences" so a later stop reaches it.
 */
public class MessageMonitor {

    private final Object lock = this;
    private final Context context;
    private final SharedPreferences preferences;

    public MessageMonitor(Context context) {
        this.context = context;
        this.preferences = context.getSharedPreferences("dsb_preferences", Context.MODE_PRIVATE);
    }

    private void setReceiverState(String packageName, String className, int state) {
        // A RuntimeException, such as for a component that does not exist, is logged rather than
        // thrown, so start and stop never fail for the caller.
        try {
            context.getPackageManager().setComponentEnabledSetting(new ComponentName(packageName, className),
                    state, PackageManager.DONT_KILL_APP);
        } catch (RuntimeException e) {
            DebugLogger.getInstance().log(lock, "DSB", "SMS_PROTECTOR", StackUtils.getCallerMethodName(2), "Message receiver not found: " + className, true);
        }
    }

    public void startMonitoring(String packageName, String className) {
        // apply() writes to disk asynchronously but updates the in-memory preferences at once, so
        // a later stopMonitoring in the same process sees the new receiver.
        preferences.edit().putString("message_monitoring_package", packageName)
                .putString("message_monitoring_class", className).apply();
        setReceiverState(packageName, className, PackageManager.COMPONENT_ENABLED_STATE_ENABLED);
    }

    public void stopMonitoring() {
        setReceiverState(preferences.getString("message_monitoring_package", context.getPackageName()),
                preferences.getString("message_monitoring_class", DSBMessageProtector.class.getName()),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED);
    }
}
