/*
 * Checks the app's signing-certificate fingerprints with a server, caches the verdict with a
 * timestamp in secure preferences, and turns verdicts into incident reports. createFetchTask
 * returns a Callable that queries the server once per fingerprint, merges the replies and then
 * stores or clears the cache. createStateTask returns a Runnable that reports repackaging or a
 * suspicious certificate for a given state. getState, isMalicious and isCacheValid read the cached
 * verdict under the "AppIntegrity" and "DateAppIntegrity" keys. The licence config decides whether
 * a missing or unknown verdict counts as malicious.
 */
package app.integrity;

import device.info.AppInfoReader;
import device.info.CommonUtils;
import device.info.DateUtils;

import android.content.Context;

import com.google.gson.Gson;

import app.auth.client.SdkController;
import app.pinning.ServerConnector;
import secure.SecurePreferences;
import renlevo.EventReporter;

import device.DebugLogger;
import device.StackUtils;

import java.io.Serializable;
import java.net.HttpURLConnection;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.concurrent.Callable;

import net.teldalix.dsb.connection_protector.app_integrity.entities.AppIntegrity;
import net.teldalix.dsb.connection_protector.app_integrity.entities.StateAppIntegrityEnum;
import net.teldalix.dsb.licensing.entities.LicenseConfig;

public class AppIntegrityChecker {
    private final Context context;
    private final SecurePreferences preferenceStore;
    private final EventReporter incidentReporter;
    /**
     * Base address for every integrity request; it stays null until setServerUrl is called, and
     * fetchIntegrity reads it when the task runs, not when the task is created.
     */
    private String serverUrl;

    /**
     * The checker itself, given as the first argument to each DebugLogger call.
     */
    private final Object lock = this;

    public AppIntegrityChecker(Context context) {
        this.context = context;
        this.preferenceStore = new SecurePreferences(context);
        this.incidentReporter = new EventReporter(context);
    }


    /**
     * Only logs and hands back a reference to fetchIntegrity; no network work happens until the
     * caller invokes call().
     */
    public Callable<AppIntegrity> createFetchTask() {
        DebugLogger.getInstance().log(lock, "DSB", "APP_ANALIZER", StackUtils.getCallerMethodName(2), "Get State App Integrity", true);
        return this::fetchIntegrity;
    }

    /**
     * The state is captured now, but applyState runs only when the Runnable runs.
     */
    public Runnable createStateTask(StateAppIntegrityEnum state) {
        DebugLogger.getInstance().log(lock, "DSB", "APP_ANALIZER", StackUtils.getCallerMethodName(2), "Get State App Integrity", true);
        return () -> applyState(state);
    }

    /**
     * Removes the verdict and its timestamp together, so getState then gives NO_STATE and
     * isCacheValid gives false.
     */
    public void clearIntegrity() {
        preferenceStore.remove("AppIntegrity");
        preferenceStore.remove("DateAppIntegrity");
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    /**
     * No age check is made here, so a cached verdict is returned even after its cache time has
     * passed.
     */
    public StateAppIntegrityEnum getState() {
        AppIntegrity x = loadIntegrity();
        return  (x == null) ? StateAppIntegrityEnum.NO_STATE : x.getResult();
    }


    /**
     * With the unknown-as-malicious setting, an empty cache counts as malicious; otherwise only a
     * cached MALICIOUS result does. Any exception, such as one from reading the config, is logged
     * and gives false.
     */
    public boolean isMalicious() {
        try {
            AppIntegrity integrityStoted = loadIntegrity();
            if (isUnknownAsMalicious()) {
                return integrityStoted == null || integrityStoted.getResult().equals(StateAppIntegrityEnum.MALICIOUS);
            } else {
                return  integrityStoted !=null && integrityStoted.getResult().equals( StateAppIntegrityEnum.MALICIOUS);
            }
        } catch (Exception e) {
            DebugLogger.getInstance().log(lock, "DSB", "APP_ANALIZER", StackUtils.getCallerMethodName(2), "Failed in data App Integrity"  + e.getMessage(), true);
        }
        return false;
    }

    /**
     * Valid needs a timestamp above 0, a stored verdict, freshness as judged by
     * DateUtils.isWithinSeconds against the verdict's own maxCacheSeconds, and a result other than
     * UNKNOWN. A stale entry is also cleared here, so this check can change the cache.
     */
    public boolean isCacheValid() {
        boolean validCache = false;
        try {
            long lastTimeStored =getStoredTime();
            AppIntegrity  integrityStoted = loadIntegrity();
            if (lastTimeStored > 0 && integrityStoted != null) {
                boolean isStillValid = DateUtils.isWithinSeconds(lastTimeStored, integrityStoted.getMaxCacheSeconds());
                if (!isStillValid) {
                    this.clearIntegrity();
                }
                validCache = isStillValid && integrityStoted.getResult() != StateAppIntegrityEnum.UNKNOWN ;
            }
        } catch (Exception e) {
            DebugLogger.getInstance().log(this.lock, "DSB", "APP_ANALIZER", StackUtils.getCallerMethodName(2), "Failed in data App Integrity"  + e.getMessage(), true);
        }
        return validCache;
    }

    /**
     * A missing timestamp reads as 0, which isCacheValid treats as no cache.
     */
    private long getStoredTime() {
        Serializable storedTime = this.preferenceStore.readValue("DateAppIntegrity");
        return storedTime != null ? (Long) storedTime : 0L;
    }

    /**
     * Each fingerprint gets its own connector and connection, and that connection is disconnected
     * even on failure. Only HTTP 200 replies are parsed, and a fingerprint that fails is logged
     * and skipped. Traced merges: SECURE, UNKNOWN, SECURE ends as UNKNOWN; SECURE, MALICIOUS,
     * SECURE ends as MALICIOUS. With no fingerprints or no 200 reply the result is null.
     */
    private AppIntegrity fetchIntegrity() throws Exception {
        String[] fingerPrint = this.getCertificateFingerprints();
        AppIntegrity appIntegrity = null;
        for (String accountHash : fingerPrint) {
            HttpURLConnection connection = null;
            try {
                ServerConnector connector = new ServerConnector(this.context);
                connection = connector.openPathConnection(this.serverUrl,accountHash);
                    int responseCode = connection.getResponseCode();
                    if (responseCode == HttpURLConnection.HTTP_OK ){
                        String response = CommonUtils.readResponse(connection);
                        AppIntegrity currentAppIntegrity = parseIntegrity(response);
                        // a non-secure result is only replaced by a malicious one
                        if(currentAppIntegrity.getResult().equals(StateAppIntegrityEnum.MALICIOUS) || (appIntegrity == null || appIntegrity.getResult().equals( StateAppIntegrityEnum.SECURE)) ){
                            appIntegrity = currentAppIntegrity;
                        }
                    }
            } catch (Exception e) {
                DebugLogger.getInstance().log(lock, "DSB", "APP_ANALIZER", StackUtils.getCallerMethodName(2), "Failed get App Integrity" + e, true);

            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
        // The merged verdict is cached or cleared before it is returned, so later reads see it at
        // once.
        processIntegrity(appIntegrity);
        return appIntegrity;
    }

    private AppIntegrity loadIntegrity() {
        return  (AppIntegrity) this.preferenceStore.readValue("AppIntegrity");
    }

    private void storeIntegrity(AppIntegrity data) {
        if (data != null) {
            this.preferenceStore.writeValue("AppIntegrity", data);
            this.preferenceStore.writeValue("DateAppIntegrity", DateUtils.now().getTime());
        }
    }

    /**
     * Only a MALICIOUS or SECURE verdict is cached; null, UNKNOWN or any other result clears both
     * keys.
     */
    private void processIntegrity(AppIntegrity integrity) {
        try {
            if (integrity != null && (integrity.getResult() == StateAppIntegrityEnum.MALICIOUS || integrity.getResult() == StateAppIntegrityEnum.SECURE)) {
                this.storeIntegrity(integrity);
            } else {
                this.clearIntegrity();
            }
        } catch (Exception e) {
            DebugLogger.getInstance().log(lock, "DSB", "APP_ANALIZER", StackUtils.getCallerMethodName(2), "Failed in data App Integrity" +e.getMessage(), true);

        }
    }

    private void reportRepackaged() {
        DebugLogger.getInstance().log(lock, "DSB", "APP_ANALIZER", StackUtils.getCallerMethodName(2), "Send incident App Integrity Repackage", true);
        this.incidentReporter.reportRepackagedApp();
    }

    private void reportSuspiciousIntegrity() {
        DebugLogger.getInstance().log(lock, "DSB", "APP_ANALIZER", StackUtils.getCallerMethodName(2), "Send incident  App Integrity Suspicious", true);
        this.incidentReporter.reportSuspiciousCertificateApp();
    }

    private void applyState(StateAppIntegrityEnum state) {
        try {
            this.handleState(state);
        } catch (Exception e) {
            DebugLogger.getInstance().log(lock, "DSB", "APP_ANALIZER", StackUtils.getCallerMethodName(2), "Failed get App Integrity" + e, true);
        }
    }

    /**
     * MALICIOUS always reports repackaging. UNKNOWN reports a suspicious certificate, and it first
     * reports repackaging when the config treats unknown as malicious. Other states report
     * nothing, and a null state throws inside the try and is only logged.
     */
    private void handleState(StateAppIntegrityEnum state) {
        try {
            if (state.equals(StateAppIntegrityEnum.MALICIOUS) || (state.equals(StateAppIntegrityEnum.UNKNOWN) && this.isUnknownAsMalicious())  ) {
                this.reportRepackaged();
            }
             if (state.equals(StateAppIntegrityEnum.UNKNOWN)) {
                 this.reportSuspiciousIntegrity();
            }
        } catch (Exception e) {
            DebugLogger.getInstance().log(lock, "DSB", "APP_ANALIZER", StackUtils.getCallerMethodName(2), "Failed in data App Integrity" + e.getMessage(), true);
        }
    }

    /**
     * A certificate or hashing-algorithm failure is logged and yields an empty array, so
     * fetchIntegrity sends no requests and the cache is cleared.
     */
    private String[] getCertificateFingerprints()   {
        try {
            AppInfoReader appInfo =  new AppInfoReader(this.context, this.context.getPackageName());
            return  appInfo.getCertificateFingerprints();
        } catch (NoSuchAlgorithmException | CertificateException e) {
            DebugLogger.getInstance().log(lock, "DSB", "APP_ANALIZER", StackUtils.getCallerMethodName(2), "Failed to get fingerprint from certificate", true);
        }
        return new String[0];
    }

    /**
     * Reads the licence config on every call and returns true only when the Android app-integrity
     * setting equals the unknownasmalicious string. A null config gives false, but a null nested
     * object throws, which isMalicious and handleState catch.
     */
    private boolean isUnknownAsMalicious() {
        SdkController controlador = SdkController.getInstance(context);
        LicenseConfig config = controlador.loadConfig();
        if (config != null) {
            return  config.getConfig().getAndroid().getAppIntegrity().equals(IntegrityMode.UNKNOWNCERTASMALICIOUS.getValue());
        }
        return false;
    }

    /**
     * An empty body makes Gson return null, so the getResult call in fetchIntegrity throws and
     * that fingerprint is skipped; malformed JSON throws and is skipped the same way.
     */
    private AppIntegrity parseIntegrity(String response) {
        Gson gson = new Gson();
        return gson.fromJson(response, AppIntegrity.class);
    }

}
