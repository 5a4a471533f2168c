/*
 * Carries the face-enrollment challenge settings parsed from a config response: blink, challenge
 * duration and gesture list, each with a setter. The EMPTY constant overrides isEmpty to always
 * report true. Other instances report empty only when both references are null and the duration is
 * 0.
 */
package com.selrelix.didm_auth.common.config.payload.response.faceid;

import device.checks.Emptyable;

import java.util.List;

public class Enrollment implements Emptyable {

    public static final Enrollment EMPTY = new Enrollment() {

        @Override public boolean isEmpty() {
            return true;
        }

    };

    private Blink blink;
    private int challengeDuration;

    private List<Gesture> gestures;

    public Enrollment() {

    }

    public Blink getBlink() {
        return blink;
    }

    public int getChallengeDuration() {
        return challengeDuration;
    }

    public List<Gesture> getGestures() {
        return gestures;
    }

    @Override public boolean isEmpty() {
        // Example: duration 5 with null blink and null gestures returns false, because the
        // duration check fails.
        return getGestures() == null && getChallengeDuration() == 0 && getBlink() == null;
    }

    public void setBlink(Blink blink) {
        this.blink = blink;
    }

    public void setChallengeDuration(int challengeDuration) {
        this.challengeDuration = challengeDuration;
    }

    public void setGestures(List<Gesture> gestures) {
        this.gestures = gestures;
    }

}
