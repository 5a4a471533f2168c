package net.teldalix.dsb.application.entities;

/**
 * The enumeration ReportType.
 */
public enum ReportType {
    /** URLs of a message that are on no list. */
    UNKNOWN_SMS_URL
}
