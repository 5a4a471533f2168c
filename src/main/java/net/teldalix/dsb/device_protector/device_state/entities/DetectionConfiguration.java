/*
 * Names the device-state checks that a platform configuration can switch on.
 */
package net.teldalix.dsb.device_protector.device_state.entities;

public enum DetectionConfiguration {
    PATHS,
    SYSTEM_PROPERTIES,
    PACKAGES,
    CERTIFICATES,
    APP_FILES_STATE
}
