/*
 * Reports which app package is in the foreground. getForegroundApp first scans the usage events of
 * the last WINDOW_MILLIS (10 s) and keeps the latest move-to-foreground of a package that is not
 * ignored. If that yields nothing, it takes the first foreground process whose first package is
 * not ignored, and otherwise falls back to the own package name.
 */
package app.guard;

import android.app.ActivityManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the package the user sees now: the last app moved to the foreground in the last seconds
 * (usage events), else the foreground process. Packages of the ignored list (the licence
 * configuration's overlay package process list) are skipped; with nothing found the own package
 * is returned.
 */
public class ForegroundAppDetector {

    private static final long WINDOW_MILLIS = 10000;

    private final Context context;
    private final List<String> ignoredPackages;

    public ForegroundAppDetector(Context context, ArrayList<String> ignoredPackages) {
        this.context = context;
        this.ignoredPackages = ignoredPackages == null ? new ArrayList<String>() : ignoredPackages;
    }

    private String fromUsageEvents() {
        // The usage stats service constant exists only from API 22, so older releases go straight
        // to the process list.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            return null;
        }
        UsageStatsManager usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        if (usageStatsManager == null) {
            return null;
        }
        long now = System.currentTimeMillis();
        UsageEvents events = usageStatsManager.queryEvents(now - WINDOW_MILLIS, now);
        String foreground = null;
        UsageEvents.Event event = new UsageEvents.Event();
        // A null events result or an empty window leaves foreground null.
        while (events != null && events.hasNextEvent()) {
            events.getNextEvent(event);
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND
                    && !ignoredPackages.contains(event.getPackageName())) {
                // Later events overwrite earlier ones, so the last qualifying move in the window
                // wins.
                foreground = event.getPackageName();
            }
        }
        return foreground;
    }

    private String fromRunningProcesses() {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager == null ? null : activityManager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // Only the first package name of each process is checked against the ignored list.
                if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && process.pkgList != null && process.pkgList.length > 0
                        && !ignoredPackages.contains(process.pkgList[0])) {
                    return process.pkgList[0];
                }
            }
        }
        return null;
    }

    public String getForegroundApp() {
        String foreground = fromUsageEvents();
        if (foreground == null) {
            foreground = fromRunningProcesses();
        }
        // With no result from either source, the app's own package name is returned.
        return foreground == null ? context.getPackageName() : foreground;
    }
}
