package net.teldalix.dsb.device_protector.device_state.entities;

/**
 * The packages whose installation means a rooted device.
 */
public class PackagesDetectionInformation extends DetectionInformation {
    private String[] dangerousPackages;

    public void setDangerousPackages(String[] dangerousPackages) {
        this.dangerousPackages = dangerousPackages;
    }
}
