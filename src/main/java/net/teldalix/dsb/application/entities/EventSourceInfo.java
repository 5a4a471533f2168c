/*
 * Describes the SDK version, machine, operating system, device and app that an event envelope
 * comes from. JSONTypeEvent holds one through setSourceInfo. Every field has only a setter. The
 * app fields use the same names as AppInformation's (appName, packageName, path, signature,
 * versionName, versionNumber), so values can be copied across one to one.
 */
package net.teldalix.dsb.application.entities;

/**
 * The SDK, device and app an event envelope comes from.
 */
public class EventSourceInfo {

    /**
     * Kept apart from versionName and versionNumber, which follow the app fields named like those
     * of AppInformation.
     */
    private String version;
    private String machineId;
    private String os;
    private String osVersion;
    private String arch;
    private String deviceModel;
    private String deviceType;
    /**
     * Kept as a String like the other fields, so its numeric format is whatever the caller writes
     * in.
     */
    private String screenScale;
    private String appName;
    private String packageName;
    private String path;
    private String signature;
    private String versionName;
    private String versionNumber;

    public void setVersion(String version) {
        this.version = version;
    }

    public void setMachineId(String machineId) {
        this.machineId = machineId;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setArch(String arch) {
        this.arch = arch;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setScreenScale(String screenScale) {
        this.screenScale = screenScale;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setVersionNumber(String versionNumber) {
        this.versionNumber = versionNumber;
    }
}
