/*
 * Registration request body whose two parts are created up front, so a new instance already has
 * the whole nested path down to the RSA key and device fields.
 */
package com.selrelix.didm_auth.common.registration.payload.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RegisterDeviceRequest {

    @Expose
    @SerializedName("securityDefinition")
    public SecurityDefinition securityDefinition = new SecurityDefinition();

    @Expose
    @SerializedName("deviceInfo")
    public DeviceInfo deviceInfo = new DeviceInfo();

}
