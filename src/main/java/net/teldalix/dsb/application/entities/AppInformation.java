/*
 * A mutable description of an installed app: name, package, path, signature, store name and
 * version. RepackageAppInfo carries it inside its event data. Fields are filled through setters
 * and read through getters, except storeName, which has a setter but no getter in this class.
 */
package net.teldalix.dsb.application.entities;

/**
 * Information about an installed app, as AppInfoReader reads it.
 */
public class AppInformation {

    private String appName;
    private String packageName;
    private String path;
    private String signature;
    private String storeName;
    private String versionName;
    /**
     * The version number is a String like the version name, so no numeric range is enforced here.
     */
    private String versionNumber;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getVersionNumber() {
        return versionNumber;
    }

    public void setVersionNumber(String versionNumber) {
        this.versionNumber = versionNumber;
    }
}
