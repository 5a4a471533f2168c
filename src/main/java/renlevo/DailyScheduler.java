package renlevo;

import app.storage.KeyValueStore;
import secure.SecurePreferences;

import android.content.Context;

import java.io.Serializable;
import java.util.Calendar;

public class DailyScheduler {

    private final KeyValueStore preferences;

    private final EventReporter eventReporter;

    public DailyScheduler(Context context) {
        this.preferences = new SecurePreferences(context);
        this.eventReporter = new EventReporter(context);
    }

    /**
     * Check whether a daily run is due
     *
     * @return boolean TRUE if a daily run is due FALSE if not.
     */
    private boolean isDailyDue() {
        Serializable object = preferences.readValue("last_daily_date");
        // A missing value reads as 0, so the first check is always due: currentDate - 0 is far
        // above 86,400,000.
        long lastDate = object != null ? (Long) object : 0L;
        Calendar calendar = Calendar.getInstance();
        long currentDate = calendar.getTimeInMillis();
        long deltaMs = 86400000L; // 24 hours in milliseconds
        // The comparison is strict, so a check exactly 24 hours after the last run is not yet due.
        boolean result = (currentDate - lastDate) > deltaMs;
        if (result) {
            // The date is saved as soon as the check passes, before the event is sent, so two
            // checks in a row report only once.
            preferences.writeValue("last_daily_date", Long.valueOf(calendar.getTimeInMillis()));
        }
        return result;
    }

    /**
     * Report Device Status event.
     */
    private void reportDeviceStatus() {
        eventReporter.reportDeviceStatus();
    }

    /**
     * Report Daily event.
     */
    private void reportDailyIfDue() {
        if (isDailyDue()) {
            eventReporter.reportDailyRun();
        }
    }

    /**
     * Runs the tasks that are scheduled.
     */
    public void runScheduledTasks() {
        // The daily run is conditional, but device status is reported on every call.
        reportDailyIfDue();
        reportDeviceStatus();
    }

}
