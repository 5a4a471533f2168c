/*
 * Builds a MaskedDeviceInfo update request through chained setters, each returning the same
 * builder. The constructor pre-fills an empty SdkModel so the request never carries a null one.
 * getRequest hands back the live object, so any with* call made afterwards still changes it.
 */
package com.selrelix.didm_auth.common.update.builder;

import app.registration.payload.MaskedDeviceInfo;
import com.selrelix.didm_auth.common.registration.model.request.SdkModel;

public class UpdateRequestBuilder {

    /**
     * The single request object every with* call mutates; the builder makes no copy of it.
     */
    MaskedDeviceInfo request;

    public UpdateRequestBuilder() {
        request = new MaskedDeviceInfo();
        request.setSdkModel(new SdkModel());
    }

    public UpdateRequestBuilder withMobileId(String mobileId) {
        request.setMobileID(mobileId);
        return this;
    }

    /**
     * Replaces the whole SdkModel with a fresh one holding only the version, so the constructor's
     * model, or a model set by an earlier call, is discarded.
     */
    public UpdateRequestBuilder withVersion(String version) {
        SdkModel model = new SdkModel();
        model.setVersion(version);
        request.setSdkModel(model);
        return this;
    }

    public UpdateRequestBuilder withApplicationName(String applicationName) {
        request.setApplicationName(applicationName);
        return this;
    }

    public UpdateRequestBuilder withInstanceKey(String instanceKey) {
        request.setMaskedAppInstanceId(instanceKey);
        return this;
    }

    public UpdateRequestBuilder withPhoneId(String phoneId) {
        request.setPhoneId(phoneId);
        return this;
    }

    public UpdateRequestBuilder withModel(String model) {
        request.setModel(model);
        return this;
    }

    public UpdateRequestBuilder withAppInstanceId(String appInstanceId) {
        request.setAppInstanceID(appInstanceId);
        return this;
    }

    public MaskedDeviceInfo getRequest() {
        return request;
    }

    public UpdateRequestBuilder withPushNotificationProvider(String pushNotificationProvider) {
        request.setPushNotificationProvider(pushNotificationProvider);
        return this;
    }

    public UpdateRequestBuilder withOs(String os) {
        request.setOs(os);
        return this;
    }
}
