/*
 * Gson holder for the SDK version, written under the JSON key "version".
 */
package com.selrelix.didm_auth.common.registration.security.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SdkInfo {
    @Expose
    @SerializedName("version")
    private String version;

    /**
     * Package-private, so code outside this package cannot call it and DevicePayload creates the
     * instance.
     */
    SdkInfo() {
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
