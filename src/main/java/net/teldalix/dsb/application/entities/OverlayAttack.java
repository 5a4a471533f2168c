package net.teldalix.dsb.application.entities;

import net.teldalix.dsb.malware_protector.overlay.OverlapingApp;

/**
 * Event data sent when another app came to the foreground over this app.
 */
public class OverlayAttack extends CommonInformation {

    private OverlapingApp appDetected;

    public OverlayAttack(CommonInformation commonInformation) {
        super(commonInformation);
    }

    public void setAppDetected(OverlapingApp appDetected) {
        this.appDetected = appDetected;
    }
}
