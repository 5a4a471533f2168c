/*
 * Contract for reading the kept mobile id and checking whether it changed.
 */
package com.selrelix.selrelix_sdk.data.device;

public interface PersistenceDeviceInfoManager {

    String getMobileID();

    boolean hasChangedMobileID();
}
