// Stand-in for the face liveness/capture SDK (com.selrelix.didm_selfid_sdk), which is not
// published: only the members the authentication SDK calls.
package com.selrelix.didm_selfid_sdk.liveness.model;

import java.util.ArrayList;
import java.util.List;

/**
 * What a capture asks for: the gestures in order and the time allowed for them.
 */
public class LivenessConfigProperties {

    private List<Gesture> gestures = new ArrayList<>();
    private int challengeDuration;

    public void setGestures(List<Gesture> gestures) {
        this.gestures = gestures;
    }

    public void setChallengeDuration(int challengeDuration) {
        this.challengeDuration = challengeDuration;
    }
}
