/*
 * Keeps the mobile id under the inherited sdkContainer's name. It is filled from the
 * DeviceIDProvider on first use and refreshed when the provider reports a different value.
 */
package com.selrelix.selrelix_sdk.data.device;

import com.selrelix.selrelix_sdk.data.device.repository.SdkContainerRepository;

import app.detection.BaseSdkContainer;
import app.detection.DeviceIdType;
import app.detection.StringPair;

/**
 * The mobile id is worked out once by the DeviceIDProvider and kept with its type. A kept id of
 * type RANDOM cannot be worked out again, so it never counts as changed.
 */
public class PersistenceDeviceInfoManagerImp extends BaseSdkContainer implements PersistenceDeviceInfoManager {
    private final SdkContainerRepository repository;
    private final DeviceIDProvider deviceIDProvider;

    public PersistenceDeviceInfoManagerImp(SdkContainerRepository repository, DeviceIDProvider deviceIDProvider) {
        this.repository = repository;
        this.deviceIDProvider = deviceIDProvider;
    }

    @Override
    public String getMobileID() {
        // Filled lazily on first use. Later calls read only the stored value, so the provider is
        // not asked again until hasChangedMobileID runs.
        if (!repository.containsMobileId(sdkContainer.name)) {
            save(deviceIDProvider.getMobileID());
        }
        return repository.getMobileId(sdkContainer.name);
    }

    @Override
    public boolean hasChangedMobileID() {
        // A first store is not reported as a change.
        if (!repository.containsMobileId(sdkContainer.name)) {
            getMobileID();
            return false;
        }
        if (DeviceIdType.RANDOM.type.equals(repository.getMobileIdType(sdkContainer.name))) {
            return false;
        }
        StringPair current = deviceIDProvider.getMobileID();
        // A null provider value keeps the stored id and returns false. A HARDWARE id that now
        // falls back to RANDOM differs, so it is saved and returns true, and every later check
        // stops at the RANDOM test.
        if (current.value != null && !current.value.equals(repository.getMobileId(sdkContainer.name))) {
            save(current);
            return true;
        }
        return false;
    }

    private void save(StringPair mobileId) {
        repository.saveMobileId(sdkContainer.name, mobileId.value);
        repository.saveMobileIdType(sdkContainer.name, mobileId.key);
    }
}
