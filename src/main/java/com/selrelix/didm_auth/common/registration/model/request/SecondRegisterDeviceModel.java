/*
 * Body for the second registration call, wrapping a DeviceInfoModel under the "deviceInfo" key.
 * While unset, the key is omitted from Gson's default output.
 */
package com.selrelix.didm_auth.common.registration.model.request;

import com.google.gson.annotations.SerializedName;

/**
 * Payload for Second Registration Device Api call
 */
public class SecondRegisterDeviceModel {

    @SerializedName("deviceInfo")
    private DeviceInfoModel deviceInfo;

    public DeviceInfoModel getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(DeviceInfoModel deviceInfo) {
        this.deviceInfo = deviceInfo;
    }
}
