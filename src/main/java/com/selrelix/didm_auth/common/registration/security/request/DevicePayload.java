/*
 * Gson data holder that describes a device: OS, phone id, model, app instance id and a nested
 * SdkInfo. Each field is written under the JSON key named by @SerializedName, and @Expose marks it
 * for a Gson instance that handles only exposed fields.
 */
package com.selrelix.didm_auth.common.registration.security.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DevicePayload {
    @Expose
    @SerializedName("os")
    private String os;

    @Expose
    @SerializedName("phoneId")
    private String phoneId;
    @Expose
    @SerializedName("model")
    private String model;
    /**
     * The JSON key is "appInstanceID" with upper-case ID, unlike the field name.
     */
    @Expose
    @SerializedName("appInstanceID")
    private String appInstanceId;
    /**
     * Created up front so getSdk() returns an object whose version can be set directly, unless
     * setSdk(null) has replaced it.
     */
    @Expose
    @SerializedName("sdk")
    SdkInfo sdk = new SdkInfo();

    public String getPhoneId() {
        return phoneId;
    }

    public void setPhoneId(String phoneId) {
        this.phoneId = phoneId;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public SdkInfo getSdk() {
        return sdk;
    }

    public String getAppInstanceId() {
        return appInstanceId;
    }

    public void setSdk(SdkInfo sdk) {
        this.sdk = sdk;
    }

    public void setAppInstanceId(String appInstanceId) {
        this.appInstanceId = appInstanceId;
    }
}
