/*
 * Contract giving get, save and hasChanged for the application name, OS version and SDK version;
 * hasChanged compares a caller's value with the kept one.
 */
package com.selrelix.selrelix_sdk.data.device;

public interface PersistenceGeneralInfoManager {

    String getApplicationName();

    void saveApplicationName(String applicationName);

    boolean hasChangedApplicationName(String applicationName);

    String getOSVersion();

    void saveOSVersion(String osVersion);

    boolean hasChangedOSVersion(String osVersion);

    String getSDKVersion();

    void saveSDKVersion(String sdkVersion);

    boolean hasChangedSDKVersion(String sdkVersion);
}
