package com.selrelix.didm_auth.common.registration;

/**
 * Optional party a DeviceRegistration registers itself with, to receive its callbacks.
 */
public interface ControllerRegistrar {

    void register(RegistrationCallbacks callbacks);
}
