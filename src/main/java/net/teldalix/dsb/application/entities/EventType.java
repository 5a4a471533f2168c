package net.teldalix.dsb.application.entities;

/**
 * The enumeration EventType.
 */
public enum EventType {
    /** Certificate spoofing. */
    CERTIFICATE_SPOOFING,
    /** Detected device state. */
    DETECTED_DEVICE_STATE,
    /** Daily run. */
    DAILY_RUN,
    /** Device status. */
    DEVICE_STATUS,
    /** Pharming. */
    PHARMING,
    /** Repackaged app. */
    REPACKAGED_APP,
    /** Login data. */
    LOGIN_DATA,
    /** App overlay. */
    APP_OVERLAY,
    /** SMiShing attack. */
    SMISHING_ATTACK,
    /** Suspicious certificate app. */
    SUSPICIOUS_CERTIFICATE_APP
}
