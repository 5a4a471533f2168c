/*
 * Contract for per-container device values. Each value has contains, get and save methods that
 * take the container's network string, except the mobile id type, which has no contains method.
 */
package com.selrelix.selrelix_sdk.data.device.repository;

/**
 * Device values kept per container ("network"): application name, badge number, mobile id and its
 * type, OS and SDK versions, phone id and push provider.
 */
public interface SdkContainerRepository {

    boolean containsAppName(String network);

    boolean containsBadgeNumber(String network);

    boolean containsMobileId(String network);

    boolean containsOSVersion(String network);

    boolean containsPhoneId(String network);

    boolean containsPushNotificationProvider(String network);

    boolean containsSDKVersion(String network);

    String getAppName(String network);

    /**
     * Managers call this without a contains check, so an implementation's default for a missing
     * value is what callers see.
     */
    String getBadgeNumber(String network);

    String getMobileId(String network);

    /**
     * Its presence follows the mobile id's, since the managers write both together;
     * containsMobileId stands for both.
     */
    String getMobileIdType(String network);

    String getOSVersion(String network);

    String getPhoneId(String network);

    String getPushNotificationProvider(String network);

    String getSDKVersion(String network);

    void saveAppName(String network, String applicationName);

    void saveBadgeNumber(String network, String pushBadgeNumber);

    void saveMobileId(String network, String mobileId);

    void saveMobileIdType(String network, String mobileIdType);

    void saveOSVersion(String network, String osVersion);

    void savePhoneId(String network, String phoneId);

    void savePushNotificationProvider(String network, String pushNotificationProvider);

    void saveSDKVersion(String network, String sdkVersion);
}
