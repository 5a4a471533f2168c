/*
 * Contract for the kept phone id and push provider name, which are saved together and checked
 * together for changes.
 */
package com.selrelix.selrelix_sdk.data.device;

import com.selrelix.selrelix_sdk.data.device.provider.PushNotificationProvider;

public interface PersistencePushProviderManager {

    String getPhoneId();

    String getPushNotificationProviderName();

    void savePushNotificationProvider(PushNotificationProvider provider, String phoneId);

    boolean hasChangedMobileIDPushNotificationProvider(PushNotificationProvider provider, String phoneId);
}
