/*
 * Verifies a DSB license by fetching a signed integrity package from the server, storing it, and
 * decoding its payload into a LicenseConfig. checkLicense first reads the stored package. If the
 * cache age and the license dates both pass, it reports that cached config and refreshes in the
 * background; otherwise it blocks on the network task. Failure states and received configs go to
 * the single LicenseListener. The package is persisted under "ContentIntegrityLicensing" with an
 * activation timestamp in SecurePreferences, and every time check uses the instant captured in
 * init.
 */
package app.auth.client;

import device.info.CommonUtils;
import device.info.NonNullListDeserializer;

import android.content.Context;

import app.pinning.ServerConnector;
import secure.SecurePreferences;
import deviceid.ContentIntegrityClient;
import deviceid.ExecutorProvider;
import device.DebugLogger;
import device.StackUtils;

import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;

import net.teldalix.dsb.application.entities.ContentIntegrity;
import net.teldalix.dsb.application.exceptions.ConnectionToDSBServerCannotBeEstablished;
import net.teldalix.dsb.application.exceptions.DSBException;
import net.teldalix.dsb.application.exceptions.LicensingErrorException;
import net.teldalix.dsb.licensing.entities.DSBLicenseStateEnum;
import net.teldalix.dsb.licensing.entities.LicenseConfig;

/**
 * Handles DSB license verification and caching
 */
public class LicenseManager extends ExecutorProvider {

    /**
     * Object handed to DebugLogger with each log entry; it is the manager itself.
     */
    private final Object lock = this;
    /**
     * Passed to openLicensingConnection; it stays empty when the one-argument constructor is used,
     * as SdkController.loadConfig does.
     */
    private String serverUrl = "";
    private ServerConnector licenseConnector;
    /**
     * One formatter both writes the activation timestamp and parses the stored dates and the
     * license validFrom and validUntil strings, so all of them must follow this pattern.
     */
    private final SimpleDateFormat dateFormat =
            new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ");
    private SecurePreferences secureStorage;
    private LicenseListener listener;

    /**
     * Activation timestamp that saveIntegrity writes; init formats it once from currentTime.
     */
    private String timestamp;
    /**
     * Fixed at construction, so cache age and the license date window are measured against this
     * instant rather than the clock at the moment of the check.
     */
    private Date currentTime;
    private ContentIntegrityClient integrityStore;
    /**
     * In-memory copy of the last saved package, used by loadIntegrity when the store returns
     * nothing.
     */
    private ContentIntegrity integrity;

    public LicenseManager(Context context) {
        init(context);
    }

    public LicenseManager(Context context, String serverUrl) {
        this.serverUrl = serverUrl;
        init(context);
    }

    private void notifyState(DSBLicenseStateEnum state) {
        if (listener != null) listener.onLicenseStateChanged(state);
    }

    private void notifyConfig(LicenseConfig config) {
        if (listener != null) listener.onLicenseConfigReceived(config);
    }

    /**
     * The cache is fresh when the time since the stored activation date is at most
     * maxCacheSeconds. Example: with a limit of 3600 and activation 30 minutes before currentTime,
     * 1,800,000 ms is compared with 3,600,000 ms, giving true. A null config, a zero or negative
     * limit, or a missing or unparsable date all yield false.
     */
    private boolean isCacheValid(LicenseConfig config) {
        if (config == null || config.getMaxCacheSeconds() <= 0) return false;
        try {
            String stored = (String) secureStorage.readValue("LicenseActivationDate");
            Date activation = dateFormat.parse(stored);
            // Multiplying by 1000L turns the limit into long milliseconds, matching the difference
            // of the two getTime values.
            return (currentTime.getTime() - activation.getTime())
                    <= config.getMaxCacheSeconds() * 1000L;
        } catch (ParseException pe) {
            DebugLogger.getInstance().log(lock, "DSB", "COMMON",
                    StackUtils.getCallerMethodName(2),
                    "Error retrieving dates" + pe.getMessage(), true);
        } catch (Exception e) {
            DebugLogger.getInstance().log(lock, "DSB", "COMMON",
                    StackUtils.getCallerMethodName(2),
                    "Get Data FailedLicenseActivationDate", true);
        }
        return false;
    }

    /**
     * Requires a non-null config whose license is active and whose date window contains
     * currentTime.
     */
    private boolean isLicenseValid(LicenseConfig config) {
        return config != null && config.getLicense().isActive() &&
                isWithinDates(config.getLicense().getValidFrom(), config.getLicense().getValidUntil());
    }

    /**
     * Builds the network verification task; the log entry is written when the task is created, not
     * when it runs.
     */
    private Callable<Boolean> createLicenseCheckTask() {
        DebugLogger.getInstance().log(lock, "DSB", "LICENSING",
                StackUtils.getCallerMethodName(2), "Get license", true);
        return new Callable<Boolean>() {
            @Override
            public Boolean call() throws DSBException {
                try {
                    HttpURLConnection conn =
                            licenseConnector.openLicensingConnection(serverUrl);
                    int code = conn.getResponseCode();
                    // Any status other than 200 ends the check. Only 404 notifies a state
                    // (LICENSE_NOT_FOUND); other codes throw a connection error without informing
                    // the listener.
                    if (code != HttpURLConnection.HTTP_OK) {
                        if (code == 404) {
                            DebugLogger.getInstance().log(lock, "DSB", "LICENSING",
                                    StackUtils.getCallerMethodName(2),
                                    "License not found", true);
                            notifyState(DSBLicenseStateEnum.LICENSE_NOT_FOUND);
                            throw new LicensingErrorException("License not found");
                        }
                        DebugLogger.getInstance().log(lock, "DSB", "LICENSING",
                                StackUtils.getCallerMethodName(2),
                                "DSB Server error: ConnectException - The connection cannot be established to a remote host on a specific port.", true);
                        throw new ConnectionToDSBServerCannotBeEstablished("DSB Server error: ConnectException - The connection cannot be established to a remote host on a specific port.");
                    }

                    // A missing package, or one that fails signature validation, is reported as
                    // CONNECTION_ERROR and thrown as a connection error.
                    ContentIntegrity pack = integrityStore.parseIntegrity(conn);
                    if (pack == null || !integrityStore.validateSignature(pack)) {
                        DebugLogger.getInstance().log(lock, "DSB", "LICENSING",
                                StackUtils.getCallerMethodName(2),
                                "DSB Server error: ConnectException - The connection cannot be established to a remote host on a specific port.", true);
                        notifyState(DSBLicenseStateEnum.CONNECTION_ERROR);
                        throw new ConnectionToDSBServerCannotBeEstablished("DSB Server error: ConnectException - The connection cannot be established to a remote host on a specific port.");
                    }

                    // The package is persisted first and then read back through readLicenseConfig,
                    // so the config checked here is the decoded stored copy. Saving also resets
                    // the activation date to this manager's timestamp.
                    saveIntegrity(pack);
                    LicenseConfig cfg = readLicenseConfig();
                    boolean valid = isLicenseValid(cfg);
                    if (!valid) {
                        notifyState(DSBLicenseStateEnum.LICENSE_INVALID);
                        throw new LicensingErrorException("License not valid");
                    }
                    // Only a passing check hands the config to the listener; the task then returns
                    // true, because every invalid case has already thrown.
                    notifyConfig(cfg);
                    return valid;
                } catch (ConnectionToDSBServerCannotBeEstablished ce) {
                    DebugLogger.getInstance().log(lock, "DSB", "LICENSING",
                            StackUtils.getCallerMethodName(2),
                            "DSB Server error: ConnectException - The connection cannot be established to a remote host on a specific port." + ce.getMessage(), true);
                    throw ce;
                } catch (IOException io) {
                    DebugLogger.getInstance().log(lock, "DSB", "LICENSING",
                            StackUtils.getCallerMethodName(2),
                            "DSB Server error: ConnectException - The connection cannot be established to a remote host on a specific port." + io.getMessage(), true);
                    notifyState(DSBLicenseStateEnum.CONNECTION_ERROR);
                    throw new ConnectionToDSBServerCannotBeEstablished("DSB Server error: ConnectException - The connection cannot be established to a remote host on a specific port." + io.getMessage());
                }
            }
        };
    }

    /**
     * Creates the storage and network helpers and fixes currentTime and the timestamp derived from
     * it; both constructors call this.
     */
    private void init(Context context) {
        secureStorage = new SecurePreferences(context);
        licenseConnector = new ServerConnector(context);
        currentTime = new Date();
        timestamp = dateFormat.format(currentTime);
        integrityStore = new ContentIntegrityClient(context);
    }

    /**
     * Keeps the package in memory, writes it to the integrity store, and records the activation
     * date that isCacheValid later reads.
     */
    private void saveIntegrity(ContentIntegrity p) throws IOException {
        integrity = p;
        integrityStore.saveIntegrity(p, "ContentIntegrityLicensing");
        secureStorage.writeValue("LicenseActivationDate", timestamp);
        DebugLogger.getInstance().log(lock, "DSB", "LICENSING",
                StackUtils.getCallerMethodName(2),
                "Save License Secure Cache", true);
    }

    /**
     * Both bounds are exclusive, so a currentTime equal to either date fails; a parse failure of
     * either string also yields false.
     */
    private boolean isWithinDates(String fromStr, String untilStr) {
        try {
            Date from = dateFormat.parse(fromStr);
            Date until = dateFormat.parse(untilStr);
            return currentTime.after(from) && currentTime.before(until);
        } catch (ParseException pe) {
            DebugLogger.getInstance().log(lock, "DSB", "LICENSING",
                    StackUtils.getCallerMethodName(2),
                    "Error retrieving dates" + pe.getMessage(), true);
            return false;
        }
    }

    /**
     * Prefers the persisted package and falls back to the in-memory one. It returns the package
     * only when its signature validates, and null otherwise.
     */
    private ContentIntegrity loadIntegrity() {
        ContentIntegrity pack = integrityStore.loadIntegrity("ContentIntegrityLicensing");
        if (pack == null) pack = integrity;
        return integrityStore.validateSignature(pack) ? pack : null;
    }

    /**
     * The package payload is Base64 text whose UTF-8 decoding is the LicenseConfig JSON, parsed by
     * Gson with NonNullListDeserializer registered for List. It returns null when there is no
     * valid package or payload, or when any step throws. SdkController.clearStaleData treats that
     * null as no license cached.
     */
    protected LicenseConfig readLicenseConfig() {
        try {
            ContentIntegrity pack = loadIntegrity();
            if (pack != null && pack.getPl() != null) {
                String json = CommonUtils.decodeBase64Utf8(pack.getPl().getBytes());
                return new GsonBuilder()
                        .registerTypeAdapter(List.class, new NonNullListDeserializer<>())
                        .create()
                        .fromJson(json, LicenseConfig.class);
            }
        } catch (Exception e) {
            DebugLogger.getInstance().log(lock, "DSB", "COMMON",
                    StackUtils.getCallerMethodName(2),
                    "Error get License " + e.getMessage(), true);
        }
        return null;
    }

    public void setListener(LicenseListener listener) {
        this.listener = listener;
    }

    /**
     * Returns true at once when the stored config is both within its cache age and valid. In that
     * case it reports the config to the listener and starts a background refresh whose outcome is
     * not awaited. Otherwise it waits for the network task and returns its result.
     */
    public boolean checkLicense() throws DSBException {
        LicenseConfig cached = readLicenseConfig();
        ThreadPoolExecutor exec = newTerminatingExecutor();
        if (isCacheValid(cached) && isLicenseValid(cached)) {
            notifyConfig(cached);
            // The refresh result is ignored here; any failure reaches others only through listener
            // notifications made inside the task.
            exec.submit(createLicenseCheckTask());
            exec.shutdown();
            return true;
        } else {
            Future<Boolean> future = exec.submit(createLicenseCheckTask());
            exec.shutdown();
            try {
                // Blocks the calling thread until the network check finishes.
                return future.get();
            } catch (ExecutionException | InterruptedException e) {
                Thread.currentThread().interrupt();
                // A DSBException thrown by the task is rethrown unchanged; any other cause is
                // wrapped in LicensingErrorException with the cause's message.
                Exception cause = (Exception) e.getCause();
                if (cause instanceof DSBException)
                    throw (DSBException) cause;
                throw new LicensingErrorException(e.getCause().getMessage());
            }
        }
    }
}
