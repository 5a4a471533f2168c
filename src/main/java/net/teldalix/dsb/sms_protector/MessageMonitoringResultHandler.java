/*
 * Callback for startMessageMonitoring: onSuccess when monitoring starts, onFailure with the
 * stopping DSBException.
 */
package net.teldalix.dsb.sms_protector;

import net.teldalix.dsb.application.exceptions.DSBException;

/**
 * Receives the outcome of startMessageMonitoring.
 */
public interface MessageMonitoringResultHandler {

    void onSuccess();

    void onFailure(DSBException dsbException);
}
