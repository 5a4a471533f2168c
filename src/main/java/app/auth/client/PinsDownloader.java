/*
 * Downloads certificate pins from a configured URL and passes them to the PinStore instance.
 * createDownloadTask returns a Runnable that does the network work only when run, so the caller
 * chooses the thread. Failures go to an optional ErrorListener set through setListener. A reply
 * other than 200 is dropped silently, and a reply without pins is only logged.
 */
package app.auth.client;

import device.info.CommonUtils;
import app.pinning.ServerConnector;
import app.pinning2.PinStore;
import device.DebugLogger;
import device.StackUtils;

import android.content.Context;

import com.google.gson.Gson;

import java.io.IOException;
import java.net.HttpURLConnection;

import net.teldalix.dsb.application.exceptions.DSBException;
import net.teldalix.dsb.application.exceptions.DSBServerAuthenticationFailed;
import net.teldalix.dsb.connection_protector.entities.PinsRequestResponseItem;

public class PinsDownloader {

    private final Object logSource = this;
    private final ServerConnector connectionFactory;
    private final String pinsUrl;
    private final Context context;
    /**
     * Read when an error occurs, so a listener set after the task is created but before it fails
     * still receives the error; while it is null, errors are only logged.
     */
    private ErrorListener listener = null;

    public PinsDownloader(Context context, String pinsUrl) {
        this.context = context;
        connectionFactory = new ServerConnector(context);
        this.pinsUrl = pinsUrl;
    }

    private void reportError(DSBException error) {
        if (listener != null)
            listener.onError(error);
    }

    /**
     * Only the "Init get Pins" log happens at creation. Each run call opens a fresh connection and
     * repeats the download.
     */
    protected Runnable createDownloadTask() {
        DebugLogger.getInstance().log(logSource, "DSB", "COMMON", StackUtils.getCallerMethodName(2), "Init get Pins", true);
        return new Runnable() {
            @Override
            public void run() {

                try {

                    HttpURLConnection con = connectionFactory.openApiConnection(pinsUrl);
                    // Any status other than 200 skips parsing, with no log and no listener call.
                    if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        String response = CommonUtils.readResponse(con);
                        Gson gson = new Gson();
                        PinsRequestResponseItem pinsResponseItem = gson.fromJson(response, PinsRequestResponseItem.class);

                        // Needs a non-empty license pin list. A null parse result, for example
                        // from an empty body, or an empty list is logged but not passed to the
                        // listener.
                        if (pinsResponseItem != null && pinsResponseItem.getLicensePin() != null && pinsResponseItem.getLicensePin().size() > 0) {
                            PinStore.getInstance(context).updateSdkPins(pinsResponseItem.getLicensePin(), pinsResponseItem.getSignature());
                            DebugLogger.getInstance().log(logSource, "DSB", "LICENSING", StackUtils.getCallerMethodName(2), "CA pins downloaded", true);
                        }else{
                            DebugLogger.getInstance().log(logSource, "DSB", "LICENSING", StackUtils.getCallerMethodName(2), "Error download Pins", true);
                        }
                    }
                } catch (DSBServerAuthenticationFailed e) {
                    // This failure is handed to the listener unchanged, unlike the branch below.
                    DebugLogger.getInstance().log(logSource, "DSB", "RISK_RULES", StackUtils.getCallerMethodName(2), "Authentication with DSB server failed", true);
                    reportError(e);
                } catch (IOException | DSBException e) {
                    DebugLogger.getInstance().log(logSource, "DSB", "RISK_RULES", StackUtils.getCallerMethodName(2), "DSB Server error: " + e.getMessage(), true);
                    // The original exception is rewrapped into a new DSBException that keeps only
                    // the message, so the listener loses its type and stack.
                    reportError(new DSBException(e.getMessage()));
                }
            }
        };
    }

    public void setListener(ErrorListener listener) {
        this.listener = listener;
    }
}
