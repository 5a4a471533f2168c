/*
 * Keeps the push phone id and provider name under the inherited sdkContainer's name. Callers check
 * hasChangedMobileIDPushNotificationProvider and then save both values in one call.
 */
package com.selrelix.selrelix_sdk.data.device;

import com.selrelix.selrelix_sdk.data.device.provider.PushNotificationProvider;
import com.selrelix.selrelix_sdk.data.device.repository.SdkContainerRepository;
import com.selrelix.selrelix_sdk.encryptor.devicerecognition.api.DeviceRecognition;

import app.detection.BaseSdkContainer;

/**
 * The push service's id of this device (phone id) and the service's name. Until an id is saved the
 * phone id is the device fingerprint.
 */
public class PersistencePushProviderManagerImp extends BaseSdkContainer implements PersistencePushProviderManager {
    private final SdkContainerRepository repository;
    private final DeviceRecognition deviceRecognition;

    public PersistencePushProviderManagerImp(SdkContainerRepository repository, DeviceRecognition deviceRecognition) {
        this.repository = repository;
        this.deviceRecognition = deviceRecognition;
    }

    @Override
    public String getPhoneId() {
        if (!repository.containsPhoneId(sdkContainer.name)) {
            // The fingerprint is only returned, never stored, so containsPhoneId stays false.
            return deviceRecognition.getUuidDeviceFingerprint();
        }
        return repository.getPhoneId(sdkContainer.name);
    }

    @Override
    public String getPushNotificationProviderName() {
        // Read without a contains check, so an unsaved provider yields the repository default,
        // which is FIREBASE in the secure implementation.
        return repository.getPushNotificationProvider(sdkContainer.name);
    }

    @Override
    public void savePushNotificationProvider(PushNotificationProvider provider, String phoneId) {
        repository.savePushNotificationProvider(sdkContainer.name, provider.getValue());
        repository.savePhoneId(sdkContainer.name, phoneId);
    }

    @Override
    public boolean hasChangedMobileIDPushNotificationProvider(PushNotificationProvider provider, String phoneId) {
        // Only the phone id's presence is tested, and a missing provider reads as the repository
        // default. With SdkContainerRepositorySecureImp, a stored id "abc" and no saved provider,
        // the call (FIREBASE, "abc") gives false.
        return !repository.containsPhoneId(sdkContainer.name)
                || !repository.getPhoneId(sdkContainer.name).equals(phoneId)
                || !repository.getPushNotificationProvider(sdkContainer.name).equals(provider.getValue());
    }
}
