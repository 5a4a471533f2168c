package net.teldalix.dsb.device_protector.device_state.entities;

/**
 * The paths whose presence means a rooted device.
 */
public class PathsDetectionInformation extends DetectionInformation {
    private String[] rootPaths;

    public void setRootPaths(String[] rootPaths) {
        this.rootPaths = rootPaths;
    }
}
