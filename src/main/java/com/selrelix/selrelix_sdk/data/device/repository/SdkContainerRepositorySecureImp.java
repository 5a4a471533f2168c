/*
 * Maps each SdkContainerRepository call onto a single PersistenceEncrypted key through contains,
 * get with a default, put or remove. No value is cached, so every call reaches the persistence.
 */
package com.selrelix.selrelix_sdk.data.device.repository;

import com.selrelix.selrelix_sdk.data.device.provider.PushNotificationProvider;
import com.selrelix.selrelix_sdk.data.local.persistence.api.PersistenceEncrypted;

/**
 * Keeps the device values in encrypted preferences, so they are stored as given. Keys are the
 * network string plus a SdkContainerEnum name; the mobile id alone uses the bare network string,
 * as in the legacy repository.
 */
public class SdkContainerRepositorySecureImp implements SdkContainerRepository {
    /**
     * Every read and write goes through this store; the class holds no other state.
     */
    public final PersistenceEncrypted persistence;

    public SdkContainerRepositorySecureImp(PersistenceEncrypted persistence) {
        this.persistence = persistence;
    }

    @Override
    public boolean containsAppName(String network) {
        // For network "net" the key is "net_application_name". The other values follow the same
        // pattern with their own suffix.
        return persistence.contains(network.concat(SdkContainerEnum.APPLICATIONNAME.name));
    }

    @Override
    public boolean containsBadgeNumber(String network) {
        return persistence.contains(network.concat(SdkContainerEnum.BADGENUMBER.name));
    }

    @Override
    public boolean containsMobileId(String network) {
        // The mobile id has no suffix, so this tests the bare network key. Its type, kept under
        // "_device_id_type", is never checked here.
        return persistence.contains(network);
    }

    @Override
    public boolean containsOSVersion(String network) {
        return persistence.contains(network.concat(SdkContainerEnum.OSVERSION.name));
    }

    @Override
    public boolean containsPhoneId(String network) {
        return persistence.contains(network.concat(SdkContainerEnum.PHONEID.name));
    }

    @Override
    public boolean containsPushNotificationProvider(String network) {
        return persistence.contains(network.concat(SdkContainerEnum.PUSHPROVIDERNAME.name));
    }

    @Override
    public boolean containsSDKVersion(String network) {
        return persistence.contains(network.concat(SdkContainerEnum.SDKVERSION.name));
    }

    @Override
    public String getAppName(String network) {
        // An empty string stands for a missing name. PersistenceGeneralInfoManagerImp checks
        // containsAppName first, so only direct callers see this default.
        return persistence.get(network.concat(SdkContainerEnum.APPLICATIONNAME.name), "");
    }

    @Override
    public String getBadgeNumber(String network) {
        // A badge number never saved reads as "0".
        return persistence.get(network.concat(SdkContainerEnum.BADGENUMBER.name), "0");
    }

    @Override
    public String getMobileId(String network) {
        return persistence.get(network, "");
    }

    @Override
    public String getMobileIdType(String network) {
        return persistence.get(network.concat(SdkContainerEnum.DEVICEIDTYPE.name), "");
    }

    @Override
    public String getOSVersion(String network) {
        return persistence.get(network.concat(SdkContainerEnum.OSVERSION.name), "");
    }

    @Override
    public String getPhoneId(String network) {
        return persistence.get(network.concat(SdkContainerEnum.PHONEID.name), "");
    }

    @Override
    public String getPushNotificationProvider(String network) {
        // A missing provider reads as FIREBASE's value, so the push manager's change check treats
        // an unsaved provider as FIREBASE.
        return persistence.get(network.concat(SdkContainerEnum.PUSHPROVIDERNAME.name), PushNotificationProvider.FIREBASE.getValue());
    }

    @Override
    public String getSDKVersion(String network) {
        return persistence.get(network.concat(SdkContainerEnum.SDKVERSION.name), "");
    }

    @Override
    public void saveAppName(String network, String applicationName) {
        // As in the legacy repository, an empty name deletes the entry.
        if (applicationName.equals("")) {
            // After removal containsAppName is false, so the general info manager falls back to
            // the app's own name.
            persistence.remove(network.concat(SdkContainerEnum.APPLICATIONNAME.name));
        } else {
            persistence.put(network.concat(SdkContainerEnum.APPLICATIONNAME.name), applicationName);
        }
    }

    @Override
    public void saveBadgeNumber(String network, String pushBadgeNumber) {
        // The badge is stored as text, exactly as passed.
        persistence.put(network.concat(SdkContainerEnum.BADGENUMBER.name), pushBadgeNumber);
    }

    @Override
    public void saveMobileId(String network, String mobileId) {
        // Writes the bare network key that containsMobileId and getMobileId read.
        persistence.put(network, mobileId);
    }

    @Override
    public void saveMobileIdType(String network, String mobileIdType) {
        persistence.put(network.concat(SdkContainerEnum.DEVICEIDTYPE.name), mobileIdType);
    }

    @Override
    public void saveOSVersion(String network, String osVersion) {
        // Unlike saveAppName, there is no empty check: an empty version is stored, and
        // containsOSVersion then returns true.
        persistence.put(network.concat(SdkContainerEnum.OSVERSION.name), osVersion);
    }

    @Override
    public void savePhoneId(String network, String phoneId) {
        persistence.put(network.concat(SdkContainerEnum.PHONEID.name), phoneId);
    }

    @Override
    public void savePushNotificationProvider(String network, String pushNotificationProvider) {
        persistence.put(network.concat(SdkContainerEnum.PUSHPROVIDERNAME.name), pushNotificationProvider);
    }

    @Override
    public void saveSDKVersion(String network, String sdkVersion) {
        // An empty SDK version is stored the same way, so hasChangedSDKVersion compares against it
        // instead of treating the value as missing.
        persistence.put(network.concat(SdkContainerEnum.SDKVERSION.name), sdkVersion);
    }
}
