package net.teldalix.dsb.device_protector.device_state.detection;

import app.storage.KeyValueStore;

import android.content.Context;

import java.io.Serializable;
import java.util.Date;

import net.teldalix.dsb.device_protector.device_state.entities.AppFilesStateInformation;

/**
 * The type App files state detection.
 */
public class AppFilesStateDetection extends AbstractDeviceStateDetection {

    private final KeyValueStore persistence;

    /**
     * Instantiates a new App files state detection.
     *
     * @param context               the context
     * @param detectionInformation  the detection information
     * @param persistence           the persistence
     */
    public AppFilesStateDetection(Context context, AppFilesStateInformation detectionInformation, KeyValueStore persistence) {
        super(context, detectionInformation);
        this.persistence=persistence;
    }

    /**
     * Gets latest detection date.
     *
     * @return the latest detection date
     */
    private long getLatestDetectionDate() {
        Serializable value = persistence.readValue("LatestDetectionDate");
        // A missing value counts as 0, meaning no detection has been recorded yet; the cast
        // assumes the stored value is a Long.
        return value != null ? (Long) value : 0;
    }

    /**
     * Sets latest detection date.
     */
    private void setLatestDetectionDate() {
        long now = (new Date()).getTime();
        // The stored time only moves forward, so if the clock goes back the later stored time is
        // kept.
        if (getLatestDetectionDate() < now) {
            persistence.writeValue("LatestDetectionDate", now);
        }
    }

    /**
     * @see AbstractDeviceStateDetection#executeDetection()
     **/
    @Override
    public native boolean executeDetection();
}
