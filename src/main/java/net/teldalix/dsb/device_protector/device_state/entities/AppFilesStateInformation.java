/*
 * Adds a day count, settable only through its setter, to the detection details inherited from
 * DetectionInformation.
 */
package net.teldalix.dsb.device_protector.device_state.entities;

public class AppFilesStateInformation extends DetectionInformation {
    private int daysFromLatestDetection;

    public void setDaysFromLatestDetection(int daysFromLatestDetection) {
        this.daysFromLatestDetection = daysFromLatestDetection;
    }
}
