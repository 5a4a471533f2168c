/*
 * Extends DeviceInfoModel with a masked app instance ID, which Gson writes under the key
 * maskedAppInstanceID.
 */
package app.registration.payload;

import com.selrelix.didm_auth.common.registration.model.request.DeviceInfoModel;
import com.google.gson.annotations.SerializedName;

public class MaskedDeviceInfo extends DeviceInfoModel {
    @SerializedName("maskedAppInstanceID")
    private String maskedAppInstanceId;

    public MaskedDeviceInfo() {
    }

    public String getMaskedAppInstanceId() {
        return this.maskedAppInstanceId;
    }

    public void setMaskedAppInstanceId(String maskedAppInstanceId) {
        this.maskedAppInstanceId = maskedAppInstanceId;
    }
}
