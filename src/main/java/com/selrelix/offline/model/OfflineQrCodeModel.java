/*
 * Immutable holder for one challenge string, set at construction and read through its getter.
 */
package com.selrelix.offline.model;

public class OfflineQrCodeModel {
    @SuppressWarnings("CanBeFinal")
    private final String challenge;

    public OfflineQrCodeModel(String challenge) {
        this.challenge = challenge;
    }

    public String getChallenge() {
        return challenge;
    }
}
