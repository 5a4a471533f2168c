package net.teldalix.dsb.device_protector.device_state.entities;

/**
 * MD5 hashes of certificate fingerprints that mark apps able to root the device.
 */
public class CertificatesDetectionInformation extends DetectionInformation {
    private String[] certificateHashes;

    public void setCertificateHashes(String[] certificateHashes) {
        this.certificateHashes = certificateHashes;
    }
}
