/*
 * Gson request body pairing an app instance ID with the device data to update, which starts as an
 * empty MaskedDeviceInfo.
 */
package app.registration.payload;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeviceUpdatePayload {
    @SerializedName("appInstanceID")
    private String appInstanceId;
    @SerializedName("dataToUpdate")
    @Expose
    public MaskedDeviceInfo dataToUpdate = new MaskedDeviceInfo();

    public DeviceUpdatePayload() {
    }

    public MaskedDeviceInfo getDataToUpdate() {
        return this.dataToUpdate;
    }

    public String getAppInstanceId() {
        return this.appInstanceId;
    }

    public void setAppInstanceId(String appInstanceId) {
        this.appInstanceId = appInstanceId;
    }

    public void setDataToUpdate(MaskedDeviceInfo dataToUpdate) {
        this.dataToUpdate = dataToUpdate;
    }
}
