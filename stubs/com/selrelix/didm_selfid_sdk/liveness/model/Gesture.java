// Stand-in for the face liveness/capture SDK (com.selrelix.didm_selfid_sdk), which is not
// published: only the members the authentication SDK calls.
package com.selrelix.didm_selfid_sdk.liveness.model;

/**
 * Liveness gestures the user may be asked to make.
 */
public enum Gesture {
    BLINK, SMILE, TURN_LEFT, TURN_RIGHT, NEUTRAL
}
