package com.selrelix.selrelix_sdk.data.device.repository;

/**
 * SDKCONTAINER names the container the device values are kept under; the others are the suffixes
 * of the single values' keys.
 */
public enum SdkContainerEnum {
    SDKCONTAINER("sdk_container"),
    APPLICATIONNAME("_application_name"),
    BADGENUMBER("_badge_number"),
    DEVICEIDTYPE("_device_id_type"),
    OSVERSION("_os_version"),
    PHONEID("_phone_id"),
    PUSHPROVIDERNAME("_push_provider_name"),
    SDKVERSION("_sdk_version");

    public final String name;

    SdkContainerEnum(String name) {
        this.name = name;
    }
}
