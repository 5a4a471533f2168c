package app.protect;

import android.content.Context;

import java.net.HttpURLConnection;

import app.pinning.ServerConnector;
import app.ralmevex.PhishingManager;
import device.DebugLogger;
import device.StackUtils;
import device.info.CommonUtils;
import deviceid.ServerUrls;
import url.storage.HostExceptionDatabase;
import url.storage.PhishingDatabase;
import url.storage.UrlMonitoringDatabase;

/**
 * Downloads the URL lists of the SMS protector from the DSB server
 * (update URL + "/" + list name, with the licence key and the stored list version) and hands them
 * to PhishingManager, which applies them to the list databases.
 */
public class ListDownloader {

    private final Object logSource = this;
    private final Context context;
    private final String licenseKey;

    public ListDownloader(Context context, String licenseKey) {
        this.context = context;
        this.licenseKey = licenseKey;
    }

    /**
     * Returns the list body, or null when the server answers with another status than 200 or
     * cannot be reached.
     */
    private String downloadList(UrlMonitoringDatabase database) {
        try {
            String version = database.getVersion();
            HttpURLConnection connection = new ServerConnector(context).openApiKeyConnection(licenseKey,
                    version == null || version.isEmpty() ? "0" : version,
                    ServerUrls.getUpdateUrl() + "/" + database.getListName());
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                return CommonUtils.readResponse(connection);
            }
            DebugLogger.getInstance().log(logSource, "DSB", "SMS_PROTECTOR", StackUtils.getCallerMethodName(2), "Error download list " + database.getListName() + ": " + connection.getResponseCode(), true);
        } catch (Exception e) {
            DebugLogger.getInstance().log(logSource, "DSB", "SMS_PROTECTOR", StackUtils.getCallerMethodName(2), "DSB Server error: " + e.getMessage(), true);
        }
        return null;
    }

    public Runnable createPhishingListTask() {
        return new Runnable() {
            @Override
            public void run() {
                new PhishingManager(context).savePhishing(downloadList(new PhishingDatabase(context)));
            }
        };
    }

    public Runnable createHostExceptionsListTask() {
        return new Runnable() {
            @Override
            public void run() {
                new PhishingManager(context).saveMonitored(downloadList(new HostExceptionDatabase(context)));
            }
        };
    }
}
