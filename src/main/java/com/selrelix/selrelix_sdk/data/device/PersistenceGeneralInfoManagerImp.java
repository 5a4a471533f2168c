/*
 * Exposes the application name, OS version and SDK version kept under the inherited sdkContainer's
 * name. The first two fall back to live values when nothing is saved, and the hasChanged checks
 * tell callers when a save is due.
 */
package com.selrelix.selrelix_sdk.data.device;

import com.selrelix.selrelix_sdk.data.device.repository.SdkContainerRepository;
import com.selrelix.selrelix_sdk.data.utils.MobileApplicationInfo;
import com.selrelix.selrelix_sdk.encryptor.devicerecognition.api.DeviceRecognition;

import app.detection.BaseSdkContainer;

/**
 * Application name (at most 32 characters), OS version (the device's own until one is saved) and
 * SDK version. A value counts as changed when it differs from the one kept.
 */
public class PersistenceGeneralInfoManagerImp extends BaseSdkContainer implements PersistenceGeneralInfoManager {
    private final SdkContainerRepository repository;
    private final MobileApplicationInfo mobileApplicationInfo;
    private final DeviceRecognition deviceRecognition;

    public PersistenceGeneralInfoManagerImp(SdkContainerRepository repository, MobileApplicationInfo mobileApplicationInfo, DeviceRecognition deviceRecognition) {
        this.repository = repository;
        this.mobileApplicationInfo = mobileApplicationInfo;
        this.deviceRecognition = deviceRecognition;
    }

    @Override
    public String getApplicationName() {
        if (!repository.containsAppName(sdkContainer.name)) {
            // The fallback is not saved, so it is asked for again on each call until
            // saveApplicationName stores a name.
            return mobileApplicationInfo.getApplicationName();
        }
        return repository.getAppName(sdkContainer.name);
    }

    @Override
    public void saveApplicationName(String applicationName) {
        repository.saveAppName(sdkContainer.name, mobileApplicationInfo.getApplicationNameMaxLenght(applicationName));
    }

    @Override
    public boolean hasChangedApplicationName(String applicationName) {
        // Both sides pass through getApplicationNameMaxLenght, so checking a name just saved
        // reports no change. With nothing saved, the argument is compared with the app's own name.
        return !getApplicationName().equals(mobileApplicationInfo.getApplicationNameMaxLenght(applicationName));
    }

    @Override
    public String getOSVersion() {
        if (!repository.containsOSVersion(sdkContainer.name)) {
            return deviceRecognition.getOs();
        }
        return repository.getOSVersion(sdkContainer.name);
    }

    @Override
    public void saveOSVersion(String osVersion) {
        repository.saveOSVersion(sdkContainer.name, osVersion);
    }

    @Override
    public boolean hasChangedOSVersion(String osVersion) {
        // Unlike getOSVersion, a missing value counts as changed even when the argument equals the
        // device's own OS, so the first check always asks for a save.
        return !repository.containsOSVersion(sdkContainer.name) || !repository.getOSVersion(sdkContainer.name).equals(osVersion);
    }

    @Override
    public String getSDKVersion() {
        // There is no fallback here: with SdkContainerRepositorySecureImp an unsaved version reads
        // as an empty string.
        return repository.getSDKVersion(sdkContainer.name);
    }

    @Override
    public void saveSDKVersion(String sdkVersion) {
        repository.saveSDKVersion(sdkContainer.name, sdkVersion);
    }

    @Override
    public boolean hasChangedSDKVersion(String sdkVersion) {
        return !repository.containsSDKVersion(sdkContainer.name) || !repository.getSDKVersion(sdkContainer.name).equals(sdkVersion);
    }
}
