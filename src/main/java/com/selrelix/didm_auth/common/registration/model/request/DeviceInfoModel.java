/*
 * Carries the device description for a registration call as a Gson object: one string per
 * identifying attribute, plus a nested SDK object. Each field maps to the JSON key in its
 * annotation, so renaming a Java field leaves the wire format unchanged, while changing an
 * annotation value changes it. Unset fields stay null and are left out of Gson output unless nulls
 * are serialized.
 */
package com.selrelix.didm_auth.common.registration.model.request;

import com.google.gson.annotations.SerializedName;

public class DeviceInfoModel {

    @SerializedName("appInstanceID")
    private String appInstanceID;

    @SerializedName("applicationName")
    private String applicationName;

    @SerializedName("mobileID")
    private String mobileID;

    @SerializedName("model")
    private String model;

    @SerializedName("os")
    private String os;

    /**
     * The key spells "Id" here but "ID" in appInstanceID and mobileID, and Gson matches keys
     * case-sensitively.
     */
    @SerializedName("phoneId")
    private String phoneId;

    @SerializedName("pushNotificationProvider")
    private String pushNotificationProvider;

    /**
     * The getter and setter are named for SdkModel, but Gson reads the field itself, so the JSON
     * key stays "sdk".
     */
    @SerializedName("sdk")
    private SdkModel sdk;

    public String getAppInstanceID() {
        return appInstanceID;
    }

    public void setAppInstanceID(String appInstanceID) {
        this.appInstanceID = appInstanceID;
    }

    public String getApplicationName() {
        return applicationName;
    }

    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }

    public String getMobileID() {
        return mobileID;
    }

    public void setMobileID(String mobileID) {
        this.mobileID = mobileID;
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

    public String getPhoneId() {
        return phoneId;
    }

    public void setPhoneId(String phoneId) {
        this.phoneId = phoneId;
    }

    public String getPushNotificationProvider() {
        return pushNotificationProvider;
    }

    public void setPushNotificationProvider(String pushNotificationProvider) {
        this.pushNotificationProvider = pushNotificationProvider;
    }

    public SdkModel getSdkModel() {
        return sdk;
    }

    public void setSdkModel(SdkModel sdk) {
        this.sdk = sdk;
    }
}
