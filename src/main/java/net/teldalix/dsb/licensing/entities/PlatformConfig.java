/*
 * Carries the Android section of a license configuration as plain fields whose getters return them
 * unchanged, so null, empty and zero values reach callers as they are; DeviceDynamicProperties
 * fills in defaults for most of them. Some fields carry Gson's @Expose marker and others do not.
 * This matters only to a Gson instance that honours the marker, which then leaves unmarked fields
 * such as rootPaths and overlayPackageProcess out of serialization and deserialization. Two
 * getters read fields named differently from themselves, so any field-based mapping uses the V2
 * names.
 */
package net.teldalix.dsb.licensing.entities;

import com.google.gson.annotations.Expose;

import java.util.List;
import java.util.Map;

import net.teldalix.dsb.device_protector.device_state.entities.DetectionConfiguration;
import net.teldalix.dsb.device_protector.emulatorstate.entities.EmulatorDetectionConfiguration;
import net.teldalix.dsb.sms_protector.entities.TextBodyState;

public class PlatformConfig {
    @Expose
    private String appIntegrity;
    private List<String> rootPaths;
    private List<String> rootCommands;
    private String[] emulatorModels;
    private String[] emulatorBrands;
    private List<String> hostIpExceptions;
    private List<String> hostDomainExceptions;
    private List<String> overlayExclude;
    @Expose
    private List<DetectionConfiguration> secureDeviceStateDetectionV2;
    @Expose
    private boolean sendUrlsDetectedInMS;
    /**
     * May be null; DeviceDynamicProperties turns null into DISABLE.
     */
    @Expose
    private TextBodyState textBodyStateInMS;
    @Expose
    private String[] dangerousPackages;
    /**
     * As an int, an absent value reads as zero rather than null.
     */
    @Expose
    private int daysFromLatestDetection;
    private List<String> unknownSourcePaths;
    @Expose
    private List<EmulatorDetectionConfiguration> emulatorStateDetectionV2;
    @Expose
    private boolean emulatorDetectionArchitecture;
    @Expose
    private String[] emulatorNetworkNames;
    @Expose
    private String[] emulatorPaths;
    /**
     * Each map is read for its "key" and "value" entries when DeviceDynamicProperties flattens the
     * list into one map.
     */
    @Expose
    private List<Map<String, String>> emulatorSystemProperties;
    /**
     * Same key/value entry shape as emulatorSystemProperties.
     */
    @Expose
    private List<Map<String, String>> systemProperties;
    @Expose
    private String[] secureNetworkCapabilities;
    private List<String> overlayPackageProcess;

    public String getAppIntegrity() {
        return appIntegrity;
    }

    public String[] getDangerousPackages() {
        return dangerousPackages;
    }

    public int getDaysFromLatestDetection() {
        return daysFromLatestDetection;
    }

    public String[] getEmulatorBrands() {
        return emulatorBrands;
    }

    public String[] getEmulatorModels() {
        return emulatorModels;
    }

    public String[] getEmulatorNetworkNames() {
        return emulatorNetworkNames;
    }

    public String[] getEmulatorPaths() {
        return emulatorPaths;
    }

    public List<EmulatorDetectionConfiguration> getEmulatorStateDetection() {
        return emulatorStateDetectionV2;
    }

    public List<Map<String, String>> getEmulatorSystemProperties() {
        return emulatorSystemProperties;
    }

    public List<String> getHostDomainExceptions() {
        return hostDomainExceptions;
    }

    public List<String> getHostIpExceptions() {
        return hostIpExceptions;
    }

    public List<String> getOverlayExclude() {
        return overlayExclude;
    }

    public List<String> getOverlayPackageProcess() {
        return overlayPackageProcess;
    }

    public List<String> getRootCommands() {
        return rootCommands;
    }

    public List<String> getRootPaths() {
        return rootPaths;
    }

    public List<DetectionConfiguration> getSecureDeviceStateDetection() {
        return secureDeviceStateDetectionV2;
    }

    public String[] getSecureNetworkCapabilities() {
        return secureNetworkCapabilities;
    }

    public List<Map<String, String>> getSystemProperties() {
        return systemProperties;
    }

    public TextBodyState getTextBodyStateInMS() {
        return textBodyStateInMS;
    }

    public boolean isEmulatorDetectionArchitecture() {
        return emulatorDetectionArchitecture;
    }

    public boolean isSendUrlsDetectedInMS() {
        return sendUrlsDetectedInMS;
    }
}
