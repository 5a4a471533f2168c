/*
 * Callback through which a component passes a DSBException to whoever registered for its failures.
 */
package app.auth.client;

import net.teldalix.dsb.application.exceptions.DSBException;

public interface ErrorListener {
    void onError(DSBException e);
}
