package net.teldalix.dsb.licensing.entities;

/**
 * The licence configuration the DSB server sends in a signed payload: the licence, how long it may
 * be cached and the SDK configuration.
 */
public class LicenseConfig {
    private License license;
    private long maxCacheSeconds;
    private Config config;

    public License getLicense() {
        return license;
    }

    public long getMaxCacheSeconds() {
        return maxCacheSeconds;
    }

    public Config getConfig() {
        return config;
    }
}
