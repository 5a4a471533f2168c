package net.teldalix.dsb.licensing.entities;

/**
 * A licence: its key, whether it is active, its validity dates and the key that encrypts login
 * data.
 */
public class License {
    private String key;
    private boolean active;
    private String validFrom;
    private String validUntil;
    private EncryptionKey encryptionKey;

    public String getKey() {
        return key;
    }

    public boolean isActive() {
        return active;
    }

    public String getValidFrom() {
        return validFrom;
    }

    public String getValidUntil() {
        return validUntil;
    }

    public EncryptionKey getEncryptionKey() {
        return encryptionKey;
    }
}
