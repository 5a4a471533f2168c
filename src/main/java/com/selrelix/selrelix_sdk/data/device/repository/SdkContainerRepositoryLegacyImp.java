/*
 * Stores per-network device and app attributes in a Persistence, encrypting each value with a
 * HexKeyAesCipher keyed by the device fingerprint key. Each key is the network string with an
 * SdkContainerEnum name appended. The mobile id is the exception: it uses the bare network string.
 * Save methods go through saveEncrypted. Get methods go through getValueOrDefault, which decrypts
 * the stored value or returns a per-attribute default when the key is missing, empty or cannot be
 * decrypted. The contains methods check only that a key is present, not that its value decrypts.
 */
package com.selrelix.selrelix_sdk.data.device.repository;

import android.text.TextUtils;

import com.selrelix.selrelix_sdk.data.device.provider.PushNotificationProvider;
import com.selrelix.selrelix_sdk.data.local.persistence.api.Persistence;
import com.selrelix.selrelix_sdk.data.utils.LogMessagePriority;
import com.selrelix.selrelix_sdk.data.utils.LogUtils;
import com.selrelix.selrelix_sdk.data.utils.MobileApplicationInfo;
import com.selrelix.selrelix_sdk.encryptor.devicerecognition.api.DeviceRecognition;
import com.selrelix.selrelix_sdk.encryptor.exceptions.SDKException;

import app.core2.HexKeyAesCipher;

public class SdkContainerRepositoryLegacyImp implements SdkContainerRepository {
    public final Persistence persistence;
    public HexKeyAesCipher encryptor;
    public DeviceRecognition deviceRecognition;
    public MobileApplicationInfo applicationInfo;

    public SdkContainerRepositoryLegacyImp(DeviceRecognition deviceRecognition, Persistence persistence, MobileApplicationInfo applicationInfo) {
        this.persistence = persistence;
        // The cipher is built once from the fingerprint key read here, and every later read and
        // write uses this same instance, so stored values decrypt only under the key that was in
        // force when they were saved.
        encryptor = new HexKeyAesCipher(deviceRecognition.getDeviceFingerprintKey());
        this.deviceRecognition = deviceRecognition;
        this.applicationInfo = applicationInfo;
    }

    @Override
    public boolean containsAppName(String network) {
        return this.persistence.contains(network.concat(SdkContainerEnum.APPLICATIONNAME.name));
    }

    @Override
    public boolean containsBadgeNumber(String network) {
        return this.persistence.contains(network.concat(SdkContainerEnum.BADGENUMBER.name));
    }

    @Override
    public boolean containsMobileId(String network) {
        // Checks the bare network key, the same key that saveMobileId and getMobileId use.
        return this.persistence.contains(network);
    }

    @Override
    public boolean containsOSVersion(String network) {
        return this.persistence.contains(network.concat(SdkContainerEnum.OSVERSION.name));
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
        // When nothing usable is stored, the current application name is returned. Java evaluates
        // that argument first, so applicationInfo recomputes the name on every call, even when a
        // stored value exists.
        return getValueOrDefault(network.concat(SdkContainerEnum.APPLICATIONNAME.name), applicationInfo.getApplicationName());
    }


    @Override
    public String getBadgeNumber(String network) {
        return getValueOrDefault(network.concat(SdkContainerEnum.BADGENUMBER.name), "0");
    }

    @Override
    public String getMobileId(String network) {
        return getValueOrDefault(network, "");
    }

    @Override
    public String getMobileIdType(String network) {
        return getValueOrDefault(network.concat(SdkContainerEnum.DEVICEIDTYPE.name), "");
    }

    @Override
    public String getOSVersion(String network) {
        return getValueOrDefault(network.concat(SdkContainerEnum.OSVERSION.name), "");
    }

    @Override
    public String getPhoneId(String network) {
        // The fingerprint UUID used as the default is likewise fetched on every call, before the
        // lookup.
        return getValueOrDefault(network.concat(SdkContainerEnum.PHONEID.name), deviceRecognition.getUuidDeviceFingerprint());
    }

    @Override
    public String getPushNotificationProvider(String network) {
        return getValueOrDefault(network.concat(SdkContainerEnum.PUSHPROVIDERNAME.name), PushNotificationProvider.FIREBASE.getValue());
    }

    @Override
    public String getSDKVersion(String network) {
        return getValueOrDefault(network.concat(SdkContainerEnum.SDKVERSION.name), "");
    }

    /**
     * Reads the stored string with an empty default, so a missing key and a stored empty string
     * both keep defaultValue. Otherwise the hex text is decrypted and turned into a String with
     * the platform charset. An SDKException leaves defaultValue in place and is not logged.
     * Example: getBadgeNumber for a network with no saved badge returns "0".
     */
    public final String getValueOrDefault(String key, String defaultValue) {
        String tmp = persistence.get(key, "");
        try {
            if (!TextUtils.isEmpty(tmp)) {
                defaultValue = new String(encryptor.decryptHex(tmp));
            }
        } catch (SDKException ex) {
            // an undecryptable value falls back to the default
        }
        return defaultValue;
    }

    @Override
    public void saveAppName(String network, String applicationName) {
        // An empty name removes the key instead of storing it, so getAppName then falls back to
        // the live application name. A null name throws NullPointerException here.
        if (applicationName.equals("")) {
            persistence.remove(network.concat(SdkContainerEnum.APPLICATIONNAME.name));
        } else {
            saveEncrypted(network.concat(SdkContainerEnum.APPLICATIONNAME.name), applicationName);
        }
    }

    @Override
    public void saveBadgeNumber(String network, String pushBadgeNumber) {
        saveEncrypted(network.concat(SdkContainerEnum.BADGENUMBER.name), pushBadgeNumber);
    }

    @Override
    public void saveMobileId(String network, String mobileId) {
        saveEncrypted(network, mobileId);
    }

    @Override
    public void saveMobileIdType(String network, String mobileIdType) {
        saveEncrypted(network.concat(SdkContainerEnum.DEVICEIDTYPE.name), mobileIdType);
    }

    @Override
    public void saveOSVersion(String network, String osVersion) {
        saveEncrypted(network.concat(SdkContainerEnum.OSVERSION.name), osVersion);
    }

    @Override
    public void savePhoneId(String network, String phoneId) {
        saveEncrypted(network.concat(SdkContainerEnum.PHONEID.name), phoneId);
    }

    @Override
    public void savePushNotificationProvider(String network, String pushNotificationProvider) {
        saveEncrypted(network.concat(SdkContainerEnum.PUSHPROVIDERNAME.name), pushNotificationProvider);
    }

    @Override
    public void saveSDKVersion(String network, String sdkVersion) {
        saveEncrypted(network.concat(SdkContainerEnum.SDKVERSION.name), sdkVersion);
    }

    /**
     * Encrypts the value to hex text before writing. If encryption throws SDKException, only a
     * warning is logged and any value already under the key stays unchanged.
     */
    public final void saveEncrypted(String key, String value) {
        try {
            String encrypted = new String(encryptor.encryptHex(value));
            persistence.put(key, encrypted);
        } catch (SDKException ex) {
            LogUtils.logWarningWithPriority(getClass().getCanonicalName(), "SDKException", ex.getMessage(), LogMessagePriority.IMPORTANT_AND_NOT_URGENT);
        }
    }

}
