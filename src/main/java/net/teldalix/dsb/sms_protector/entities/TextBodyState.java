package net.teldalix.dsb.sms_protector.entities;

/**
 * Whether the text of a message goes with the smishing event (set by the licence configuration).
 */
public enum TextBodyState {
    ENABLE,
    DISABLE
}
