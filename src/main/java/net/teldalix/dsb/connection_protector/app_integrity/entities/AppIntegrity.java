/*
 * Holds the server's integrity result and how many seconds it may be cached; the class has only
 * getters, so nothing in it assigns either field.
 */
package net.teldalix.dsb.connection_protector.app_integrity.entities;

import java.io.Serializable;

/**
 * The DSB server's verdict on this app's integrity.
 */
public class AppIntegrity implements Serializable {

    private StateAppIntegrityEnum result;
    private long maxCacheSeconds;

    public StateAppIntegrityEnum getResult() {
        return result;
    }

    public long getMaxCacheSeconds() {
        return maxCacheSeconds;
    }
}
