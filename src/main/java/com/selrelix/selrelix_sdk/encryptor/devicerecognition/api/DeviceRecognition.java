package com.selrelix.selrelix_sdk.encryptor.devicerecognition.api;

import com.selrelix.selrelix_sdk.data.local.persistence.api.Persistence;

/**
 * Identifies this installation: a fingerprint kept in persistence and the keys derived from it.
 */
public interface DeviceRecognition {

    String getDeviceFingerprint();

    /** Hexadecimal MD5 of the fingerprint, used as an AES key. */
    String getDeviceFingerprintKey();

    String getDeviceFingerprintKeySha256();

    String getLegacyFingerprintKey();

    String getOs();

    String getUuidDeviceFingerprint();

    boolean hasUpdatedFingerprint();

    boolean hasUpdatedFingerprintByClientId(String clientId);

    void setPersistence(Persistence persistence);
}
