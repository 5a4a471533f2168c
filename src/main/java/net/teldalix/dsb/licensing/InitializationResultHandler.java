package net.teldalix.dsb.licensing;

import net.teldalix.dsb.application.exceptions.DSBException;

/**
 * Receives the result of DSB.init: success, or the error that stopped the initialization.
 */
public interface InitializationResultHandler {

    void onSuccess();

    void onFailure(DSBException dsbException);
}
