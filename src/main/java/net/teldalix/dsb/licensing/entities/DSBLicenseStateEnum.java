/*
 * Maps each licence state to an exception. exception() builds a new one on every call.
 * throwException() rethrows it with its checked type, so callers can declare the three types.
 * LICENSE_OK yields null and throws nothing.
 */
package net.teldalix.dsb.licensing.entities;

import net.teldalix.dsb.application.exceptions.ConnectionToDSBServerCannotBeEstablished;
import net.teldalix.dsb.application.exceptions.DSBException;
import net.teldalix.dsb.application.exceptions.LicensingErrorException;
import net.teldalix.dsb.application.exceptions.SDKNotInitializedException;

/**
 * The state of the SDK's licence, and the exception each state other than LICENSE_OK stands for.
 */
public enum DSBLicenseStateEnum {
    LICENSE_OK,
    LICENSE_NOT_FOUND,
    LICENSE_INVALID,
    CONNECTION_ERROR,
    SDK_NOT_INITIALIZED;

    /**
     * @return the exception of this state, or null for LICENSE_OK
     */
    public DSBException exception() {
        // Because each call creates a new exception, each one carries the stack trace of its own
        // caller.
        switch (this) {
            case LICENSE_NOT_FOUND:
                return new LicensingErrorException("License not found");
            case LICENSE_INVALID:
                return new LicensingErrorException("License not valid");
            case CONNECTION_ERROR:
                return new ConnectionToDSBServerCannotBeEstablished("DSB Server error: ConnectException - The connection cannot be established to a remote host on a specific port.");
            case SDK_NOT_INITIALIZED:
                return new SDKNotInitializedException("SDK not initialized");
            // Only LICENSE_OK reaches default, since the other four states have cases; a constant
            // added without a case would also return null here.
            default:
                return null;
        }
    }

    /**
     * Throws the exception of this state; returns normally for LICENSE_OK.
     */
    public void throwException() throws LicensingErrorException, ConnectionToDSBServerCannotBeEstablished, SDKNotInitializedException {
        // The instanceof chain narrows the DSBException to a declared checked type; null from
        // LICENSE_OK fails every test, so the method returns normally.
        DSBException exception = exception();
        if (exception instanceof LicensingErrorException) {
            throw (LicensingErrorException) exception;
        } else if (exception instanceof ConnectionToDSBServerCannotBeEstablished) {
            throw (ConnectionToDSBServerCannotBeEstablished) exception;
        } else if (exception instanceof SDKNotInitializedException) {
            throw (SDKNotInitializedException) exception;
        }
    }
}
