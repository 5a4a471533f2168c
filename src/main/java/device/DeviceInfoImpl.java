/*
 * Implements DeviceInfo by forwarding each call to one of four persistence managers passed to the
 * constructor. The general info manager handles the SDK version, OS version and application name.
 * The device info manager handles the mobile ID, the push provider manager handles the provider
 * and phone ID, and the badge number manager handles the badge. The only logic of its own is the
 * null check on setBadgeNumber; every read, write and change check is decided by the managers.
 */
package device;

import com.selrelix.selrelix_sdk.data.device.PersistenceBadgeNumberManager;
import com.selrelix.selrelix_sdk.data.device.PersistenceDeviceInfoManager;
import com.selrelix.selrelix_sdk.data.device.PersistenceGeneralInfoManager;
import com.selrelix.selrelix_sdk.data.device.PersistencePushProviderManager;
import com.selrelix.selrelix_sdk.data.device.provider.PushNotificationProvider;

public class DeviceInfoImpl implements DeviceInfo {

    private final PersistenceBadgeNumberManager badgeNumberManager;
    private final PersistenceDeviceInfoManager deviceInfoManager;
    private final PersistenceGeneralInfoManager generalInfoManager;
    private final PersistencePushProviderManager pushProviderManager;

    /**
     * References are stored without null checks, so a null manager only fails when a method that
     * delegates to it is called.
     */
    public DeviceInfoImpl(
            PersistenceBadgeNumberManager badgeNumberManager,
            PersistenceDeviceInfoManager deviceInfoManager,
            PersistenceGeneralInfoManager generalInfoManager,
            PersistencePushProviderManager pushProviderManager) {
        this.badgeNumberManager = badgeNumberManager;
        this.deviceInfoManager = deviceInfoManager;
        this.generalInfoManager = generalInfoManager;
        this.pushProviderManager = pushProviderManager;
    }

    @Override
    public String getSdkVersion() {
        return generalInfoManager.getSDKVersion();
    }

    @Override
    public void setOsVersion(String osVersion) {
        generalInfoManager.saveOSVersion(osVersion);
    }

    @Override
    public void savePushNotificationProvider(PushNotificationProvider pushNotificationProviderTest, String phoneId) {
        pushProviderManager.savePushNotificationProvider(pushNotificationProviderTest, phoneId);
    }

    @Override
    public void setBadgeNumber(String badgeNumber) {
        // A null badge number skips saveBadgeNumber entirely, so no write reaches the manager for
        // that call.
        if (badgeNumber != null) {
            badgeNumberManager.saveBadgeNumber(badgeNumber);
        }
    }

    @Override
    public boolean hasChangedMobileId() {
        return deviceInfoManager.hasChangedMobileID();
    }

    @Override
    public String getPhoneId() {
        return pushProviderManager.getPhoneId();
    }

    @Override
    public void setSdkVersion(String sdkVersion) {
        generalInfoManager.saveSDKVersion(sdkVersion);
    }

    @Override
    public String getPushNotificationProviderName() {
        return pushProviderManager.getPushNotificationProviderName();
    }

    /**
     * The candidate name goes to the manager unchanged; the comparison rule lives there.
     */
    @Override
    public boolean hasChangedApplicationName(String appNameTest) {
        return generalInfoManager.hasChangedApplicationName(appNameTest);
    }

    @Override
    public String getApplicationName() {
        return generalInfoManager.getApplicationName();
    }

    @Override
    public void setApplicationName(String appNameTest) {
        generalInfoManager.saveApplicationName(appNameTest);
    }

    @Override
    public String getMobileID() {
        return deviceInfoManager.getMobileID();
    }

    @Override
    public String getBadgeNumber() {
        return badgeNumberManager.getBadgeNumber();
    }

    @Override
    public boolean hasChangedMobileIdPushNotificationProvider(PushNotificationProvider pushNotificationProviderTest, String phoneId) {
        // The provider and phone ID are checked together, mirroring savePushNotificationProvider.
        return pushProviderManager.hasChangedMobileIDPushNotificationProvider(pushNotificationProviderTest, phoneId);
    }

    @Override
    public boolean hasChangedOsVersion(String osVersion) {
        return generalInfoManager.hasChangedOSVersion(osVersion);
    }

    @Override
    public String getOsVersion() {
        return generalInfoManager.getOSVersion();
    }

    @Override
    public boolean hasChangedSdkVersion(String sdkVersion) {
        return generalInfoManager.hasChangedSDKVersion(sdkVersion);
    }

}
