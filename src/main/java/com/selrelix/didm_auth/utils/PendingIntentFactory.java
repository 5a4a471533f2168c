/*
 * Builds a PendingIntent aimed at a given component class, carrying string extras. The component
 * type picks the broadcast, activity or service factory method. From API 23 (M) onward each
 * variant also gets FLAG_IMMUTABLE; otherwise the flag choices are the same.
 */
package com.selrelix.didm_auth.utils;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.Map;

public class PendingIntentFactory {

    //Default request code to be used
    public static final int DEFAULT_REQUEST_CODE = 0;

    public enum ComponentType {
        BROADCAST, ACTIVITY, SERVICE
    }

    /**
     * params must be non-null, since it is iterated directly; each entry becomes a string extra.
     * requestCode distinguishes pending intents whose intents otherwise match.
     */
    public static PendingIntent createPendingIntent(int requestCode, Map<String, String> params, Class<?> componentClass, ComponentType type, Context applicationContext) {
        Intent intent = new Intent(applicationContext, componentClass);

        // These task flags are set for every component type, not only for activity launches.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        for (Map.Entry<String, String> entry : params.entrySet()) {
            intent.putExtra(entry.getKey(), entry.getValue());
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            switch (type) {
                case BROADCAST:
                    // Broadcasts use FLAG_CANCEL_CURRENT, so a matching pending intent is
                    // cancelled and replaced. Activities and services use FLAG_UPDATE_CURRENT,
                    // which keeps the existing one and updates its extras.
                    return PendingIntent.getBroadcast(applicationContext, requestCode, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT);
                case ACTIVITY:
                    return PendingIntent.getActivity(applicationContext, requestCode, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                case SERVICE:
                    return PendingIntent.getService(applicationContext, requestCode, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            }
        } else {
            switch (type) {
                case BROADCAST:
                    return PendingIntent.getBroadcast(applicationContext, requestCode, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                case ACTIVITY:
                    return PendingIntent.getActivity(applicationContext, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                case SERVICE:
                    return PendingIntent.getService(applicationContext, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
        }
        // All three enum constants return above, so this is reached by no non-null type; a null
        // type throws NullPointerException at the switch instead.
        return null;
    }
}
