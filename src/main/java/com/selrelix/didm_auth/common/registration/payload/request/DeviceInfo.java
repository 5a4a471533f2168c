/*
 * Device description for RegisterDeviceRequest. Unlike DeviceInfoModel it uses public fields, adds
 * a fingerprint, carries no app-instance data, and starts with an empty Sdk so sdk.version can be
 * assigned directly.
 */
package com.selrelix.didm_auth.common.registration.payload.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeviceInfo {

    @Expose
    @SerializedName("os")
    public String os;

    @Expose
    @SerializedName("sdk")
    public Sdk sdk = new Sdk();

    @Expose
    @SerializedName("fingerprint")
    public String fingerprint;

    @Expose
    @SerializedName("model")
    public String model;

    @Expose
    @SerializedName("phoneId")
    public String phoneId;

    public Sdk getSdk() {
        return sdk;
    }

    public void setSdk(Sdk sdk) {
        this.sdk = sdk;
    }

}
