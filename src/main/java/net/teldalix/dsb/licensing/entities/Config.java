/*
 * Holds the Android platform settings and the dsbPins string list of a license configuration, both
 * returned as stored.
 */
package net.teldalix.dsb.licensing.entities;

import java.util.ArrayList;

public class Config {
    private PlatformConfig android;
    private ArrayList<String> dsbPins;

    public PlatformConfig getAndroid() {
        return android;
    }

    public ArrayList<String> getDsbPins() {
        return dsbPins;
    }
}
