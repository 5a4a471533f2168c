/*
 * Reads and writes the badge number through the repository, keyed by the inherited sdkContainer's
 * name. Nothing is cached here, and with SdkContainerRepositorySecureImp a number never saved
 * reads as "0".
 */
package com.selrelix.selrelix_sdk.data.device;

import com.selrelix.selrelix_sdk.data.device.repository.SdkContainerRepository;

import app.detection.BaseSdkContainer;

public class PersistenceBadgeNumberManagerImp extends BaseSdkContainer implements PersistenceBadgeNumberManager {
    private final SdkContainerRepository repository;

    public PersistenceBadgeNumberManagerImp(SdkContainerRepository repository) {
        this.repository = repository;
    }

    @Override
    public String getBadgeNumber() {
        return repository.getBadgeNumber(sdkContainer.name);
    }

    @Override
    public void saveBadgeNumber(String badgeNumber) {
        repository.saveBadgeNumber(sdkContainer.name, badgeNumber);
    }
}
