/*
 * Gson registration body holding a security definition and device info, both created empty so
 * callers can fill them in place.
 */
package app.registration.payload;

import com.selrelix.didm_auth.common.registration.payload.request.SecurityDefinition;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RegistrationPayload {
    @SerializedName("securityDefinition")
    @Expose
    public SecurityDefinition securityDefinition = new SecurityDefinition();
    @SerializedName("deviceInfo")
    @Expose
    public DeviceUpdatePayload deviceInfo = new DeviceUpdatePayload();

    public RegistrationPayload() {
    }
}
