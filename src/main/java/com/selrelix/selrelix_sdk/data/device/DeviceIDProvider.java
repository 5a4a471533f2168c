package com.selrelix.selrelix_sdk.data.device;

import app.detection.StringPair;

/**
 * Works out this device's mobile id: key is the DeviceIdType code, value the id.
 */
public interface DeviceIDProvider {

    StringPair getMobileID();
}
