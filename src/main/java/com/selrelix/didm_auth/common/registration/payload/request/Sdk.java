/*
 * Holds the SDK version sent inside DeviceInfo; it is null until assigned.
 */
package com.selrelix.didm_auth.common.registration.payload.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Sdk {

    @Expose
    @SerializedName("version")
    public String version;

}
