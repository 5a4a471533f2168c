package com.selrelix.didm_auth.common.config.payload.response.faceid;

/**
 * A gesture the face configuration makes available.
 */
public enum Gesture {
    BLINK, SMILE, TURN_LEFT, TURN_RIGHT, NEUTRAL
}
