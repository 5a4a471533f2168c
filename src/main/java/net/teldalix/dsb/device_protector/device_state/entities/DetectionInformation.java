package net.teldalix.dsb.device_protector.device_state.entities;

/**
 * The values a device state detection checks; each detection has its own subclass.
 */
public class DetectionInformation {
}
