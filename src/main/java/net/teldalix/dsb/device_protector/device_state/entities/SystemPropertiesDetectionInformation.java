package net.teldalix.dsb.device_protector.device_state.entities;

import java.util.Map;

/**
 * System properties (name to value) whose values mean a rooted device.
 */
public class SystemPropertiesDetectionInformation extends DetectionInformation {
    private Map<String, String> systemProperties;

    public void setSystemProperties(Map<String, String> systemProperties) {
        this.systemProperties = systemProperties;
    }
}
