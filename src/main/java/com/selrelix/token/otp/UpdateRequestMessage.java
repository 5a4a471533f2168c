/*
 * Request body carrying one app instance ID, which Gson serializes under the key "appInstanceID".
 */
package com.selrelix.token.otp;

import com.google.gson.annotations.SerializedName;

public class UpdateRequestMessage {
    @SerializedName("appInstanceID")
    public String appInstanceID;

    public UpdateRequestMessage(String appInstanceID) {
        this.appInstanceID = appInstanceID;
    }
}
