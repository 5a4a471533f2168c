/*
 * Names the emulator checks that a platform configuration can switch on.
 */
package net.teldalix.dsb.device_protector.emulatorstate.entities;

public enum  EmulatorDetectionConfiguration {
    GENERAL_DETECTION,
    PATHS,
    SYSTEM_PROPERTIES
}
