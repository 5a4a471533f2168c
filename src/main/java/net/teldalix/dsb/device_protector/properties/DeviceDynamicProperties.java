/*
 * Copies the Android platform settings and the license's encryption key out of a LicenseConfig
 * into one holder that detection code reads through getters. Most list and array getters swap a
 * null or empty value for a new empty one, so callers can iterate without checks. The emulator
 * network names, emulator paths, secure network capabilities and emulator-state list are returned
 * as stored and may be null. The two property getters flatten a list of key/value entry maps into
 * a single map.
 */
package net.teldalix.dsb.device_protector.properties;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.teldalix.dsb.device_protector.device_state.entities.DetectionConfiguration;
import net.teldalix.dsb.device_protector.emulatorstate.entities.EmulatorDetectionConfiguration;
import net.teldalix.dsb.licensing.entities.EncryptionKey;
import net.teldalix.dsb.licensing.entities.LicenseConfig;
import net.teldalix.dsb.licensing.entities.PlatformConfig;
import net.teldalix.dsb.sms_protector.entities.TextBodyState;

public class DeviceDynamicProperties {
    private List<String> rootPaths;
    private List<String> rootCommands;
    private String[] emulatorModels;
    private String[] emulatorBrands;
    private List<String> hostIpExceptions;
    private List<String> hostDomainExceptions;
    private List<String> overlayExclude;
    private List<DetectionConfiguration> secureDeviceStateDetection;
    private boolean sendUrlsDetectedInMS;
    private TextBodyState textBodyState;
    private String[] dangerousPackages;
    private int daysFromLatestDetection;
    private List<EmulatorDetectionConfiguration> emulatorStateDetection;
    private boolean emulatorDetectionArchitecture;
    private String[] emulatorNetworkNames;
    private String[] emulatorPaths;
    private List<Map<String, String>> emulatorSystemProperties;
    private List<Map<String, String>> systemProperties;
    private String[] secureNetworkCapabilities;
    private List<String> overlayPackageProcess;
    private EncryptionKey encryptionKey;

    /**
     * Leaves every field null, false or zero.
     */
    public DeviceDynamicProperties() {
    }

    /**
     * Throws NullPointerException if licenseConfig, its config, its license or the Android section
     * is null. Lists and arrays are kept by reference, so changes to the PlatformConfig's
     * collections show through here.
     */
    public DeviceDynamicProperties(final LicenseConfig licenseConfig) {
        final PlatformConfig androidPlatform = licenseConfig.getConfig().getAndroid();
        this.encryptionKey = licenseConfig.getLicense().getEncryptionKey();
        this.rootPaths = androidPlatform.getRootPaths();
        this.rootCommands = androidPlatform.getRootCommands();
        this.emulatorModels = androidPlatform.getEmulatorModels();
        this.emulatorBrands = androidPlatform.getEmulatorBrands();
        this.hostIpExceptions = androidPlatform.getHostIpExceptions();
        this.hostDomainExceptions = androidPlatform.getHostDomainExceptions();
        this.overlayExclude = androidPlatform.getOverlayExclude();
        this.secureDeviceStateDetection = androidPlatform.getSecureDeviceStateDetection();
        this.dangerousPackages = androidPlatform.getDangerousPackages();
        this.systemProperties = androidPlatform.getSystemProperties();
        this.sendUrlsDetectedInMS = androidPlatform.isSendUrlsDetectedInMS();
        this.textBodyState = androidPlatform.getTextBodyStateInMS();
        this.emulatorStateDetection = androidPlatform.getEmulatorStateDetection();
        this.emulatorDetectionArchitecture = androidPlatform.isEmulatorDetectionArchitecture();
        this.emulatorNetworkNames = androidPlatform.getEmulatorNetworkNames();
        this.emulatorPaths = androidPlatform.getEmulatorPaths();
        this.emulatorSystemProperties = androidPlatform.getEmulatorSystemProperties();
        this.secureNetworkCapabilities = androidPlatform.getSecureNetworkCapabilities();
        this.overlayPackageProcess = androidPlatform.getOverlayPackageProcess();
        this.daysFromLatestDetection = androidPlatform.getDaysFromLatestDetection();
    }

    /**
     * Hands back the stored array itself when it has elements, otherwise a new empty array on each
     * call.
     */
    public String[] getDangerousPackages() {
        return dangerousPackages != null && dangerousPackages.length > 0 ?
                dangerousPackages : new String[0];
    }

    /**
     * Zero when never set.
     */
    public int getDaysFromLatestDetection() {
       return daysFromLatestDetection;
    }

    public String[] getEmulatorBrands() {
        return emulatorBrands != null && emulatorBrands.length > 0 ?emulatorBrands : new String[0];
    }

    public String[] getEmulatorModels() {
        return emulatorModels != null && emulatorModels.length > 0 ? emulatorModels : new String[0];
    }

    /**
     * Unlike the model and brand getters, this returns null when nothing was set.
     */
    public String[] getEmulatorNetworkNames() {
        return emulatorNetworkNames;
    }

    public String[] getEmulatorPaths() {
        return emulatorPaths;
    }

    /**
     * Returned as stored, possibly null, unlike getSecureDeviceStateDetection.
     */
    public List<EmulatorDetectionConfiguration> getEmulatorStateDetectionConfiguration() {
        return emulatorStateDetection;
    }

    /**
     * Builds a new map on each call from every entry's "key" and "value" items. For example,
     * [{key: a, value: 1}, {key: a, value: 2}] yields {a: 2}, because a later duplicate key
     * overwrites an earlier one. An entry missing either item adds a null key or value, and a null
     * entry throws NullPointerException.
     */
    public Map<String, String> getEmulatorSystemProperties() {
        final Map<String, String> systemPropertiesMap = new HashMap<>();
        if (emulatorSystemProperties == null || emulatorSystemProperties.isEmpty())
            return systemPropertiesMap;
        // The loop variable reuses the field's name, so inside the loop it means one entry map,
        // not the list.
        for (final Map<String, String> emulatorSystemProperties : emulatorSystemProperties) {
            systemPropertiesMap.put(emulatorSystemProperties.get("key"), emulatorSystemProperties.get("value"));
        }
        return systemPropertiesMap;
    }

    /**
     * Comes from the license rather than the Android settings; null after the no-argument
     * constructor.
     */
    public EncryptionKey getEncryptionKey() {
        return encryptionKey;
    }

    /**
     * When the stored list is empty, a new list is returned, so additions to it are lost.
     * Additions to a non-empty result change the stored list.
     */
    public List<String> getHostDomainExceptions() {
        return hostDomainExceptions != null && !hostDomainExceptions.isEmpty() ? hostDomainExceptions : new ArrayList<>();
    }

    public List<String> getHostIpExceptions() {
        return hostIpExceptions != null && !hostIpExceptions.isEmpty() ? hostIpExceptions : new ArrayList<>();
    }

    public List<String> getOverlayExclude() {
        return overlayExclude != null && !overlayExclude.isEmpty() ? overlayExclude : new ArrayList<>();
    }

    public List<String> getOverlayPackageProcess() {
        return overlayPackageProcess != null && !overlayPackageProcess.isEmpty() ? overlayPackageProcess : new ArrayList<>();
    }

    public List<String> getRootCommands() {
        return rootCommands != null && !rootCommands.isEmpty() ? rootCommands : new ArrayList<>();
    }

    public List<String> getRootPaths() {
        return rootPaths != null && !rootPaths.isEmpty() ? rootPaths : new ArrayList<>();
    }

    public List<DetectionConfiguration> getSecureDeviceStateDetection() {
        return secureDeviceStateDetection != null && !secureDeviceStateDetection.isEmpty() ?
                secureDeviceStateDetection : new ArrayList<>();
    }

    public String[] getSecureNetworkCapabilities() {
        return secureNetworkCapabilities;
    }

    /**
     * Same flattening as getEmulatorSystemProperties, applied to the general system-property list.
     */
    public Map<String, String> getSystemProperties() {
        final Map<String, String> systemPropertiesMap = new HashMap<>();
        if (systemProperties == null || systemProperties.isEmpty())
            return systemPropertiesMap;
        for (final Map<String, String> systemProperties : systemProperties) {
            systemPropertiesMap.put(systemProperties.get("key"), systemProperties.get("value"));
        }
        return systemPropertiesMap;
    }

    /**
     * Falls back to DISABLE so that callers never receive null.
     */
    public TextBodyState getTextBodyState() {
        return textBodyState == null ? TextBodyState.DISABLE : textBodyState;
    }

    public boolean isEmulatorDetectionArchitecture() {
        return emulatorDetectionArchitecture;
    }

    public boolean isSendUrlsDetectedInMS() {
        return sendUrlsDetectedInMS;
    }
}
