/*
 * Registration reply holding a service definition and a response code, with a shared EMPTY
 * sentinel meaning no reply. isEmpty is true only for EMPTY, so callers test for absence without
 * null checks.
 */
package com.selrelix.didm_auth.common.registration.payload.response;

import device.checks.Emptyable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RegisterDeviceResponse implements Emptyable {

    /**
     * One anonymous-subclass instance shared by every caller. Its fields start null, and setting
     * them changes the sentinel for every holder.
     */
    public static final RegisterDeviceResponse EMPTY = new RegisterDeviceResponse() {
        @Override
        public boolean isEmpty() { return true; }
    };

    @Expose
    @SerializedName("serviceDefinition")
    private ServiceDefinition serviceDefinition;

    @Expose
    @SerializedName("response")
    private ResponseCode response;

    public ResponseCode getResponse() {
        return response;
    }

    public void setResponse(ResponseCode response) {
        this.response = response;
    }

    public ServiceDefinition getServiceDefinition() {
        return serviceDefinition;
    }

    public void setServiceDefinition(ServiceDefinition serviceDefinition) {
        this.serviceDefinition = serviceDefinition;
    }

    /**
     * Every ordinary instance, including each one Gson builds from JSON, reports itself as not
     * empty.
     */
    @Override
    public boolean isEmpty() {
        return false;
    }
}
