/*
 * Drives SDK start-up as a process-wide singleton. initialize wipes data tied to a different
 * license, then verifies the key through LicenseManager on a background executor. When the check
 * passes, it queues download tasks (device ID, risk rules, phishing list, host exceptions, pins)
 * into two lists that run on separate executors. As a listener of LicenseManager and the download
 * helpers, it updates licenseKey, licenseState and lastError from their callbacks.
 * onExecutorTerminated reports success or failure to the InitializationResultHandler on the main
 * thread and, on success, runs the daily scheduler and the app integrity step. initialize creates
 * the task lists and licenseManager, so it must run before the task adders or finishInit.
 */
package app.auth.client;

import device.info.CommonUtils;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;

import app.integrity.AppIntegrityChecker;
import app.integrity.IntegrityMode;
import app.pinning2.PinStore;
import app.protect.ListDownloader;
import app.ralmevex.PhishingManager;
import app.storage2.EventStore;
import app.storage2.ReportStore;
import lanrotro.RiskRulesManager;
import deviceid.ContentIntegrityClient;
import deviceid.DeviceIdProvider;
import deviceid.ExecutorProvider;
import device.DebugLogger;
import device.StackUtils;
import device.security.DeviceProfile;
import device.security.DeviceSecurityGuard;
import renlevo.DailyScheduler;
import secure.SecurePreferences;
import net.teldalix.dsb.sms_protector.MessageMonitor;

import net.teldalix.dsb.application.exceptions.DSBException;
import net.teldalix.dsb.connection_protector.app_integrity.entities.AppIntegrity;
import net.teldalix.dsb.connection_protector.app_integrity.entities.StateAppIntegrityEnum;
import net.teldalix.dsb.device_protector.properties.DeviceDynamicProperties;
import net.teldalix.dsb.licensing.InitializationResultHandler;
import net.teldalix.dsb.licensing.entities.DSBLicenseStateEnum;
import net.teldalix.dsb.licensing.entities.LicenseConfig;

/**
 * Controls SDK initialization and exposes helper methods
 */
public class SdkController extends ExecutorProvider implements LicenseListener, ErrorListener {

    /**
     * Single shared instance created lazily by getInstance; later calls keep the context from the
     * first one.
     */
    private static SdkController instance;
    private final Context context;
    private final SecurePreferences storage;
    private final AppIntegrityChecker appIntegrityChecker;
    /**
     * Object passed to DebugLogger with each entry; it is the controller itself.
     */
    private final Object lock = this;

    /**
     * Starts as SDK_NOT_INITIALIZED. It becomes LICENSE_OK when a config arrives and takes the
     * reported state on failure callbacks.
     */
    private DSBLicenseStateEnum licenseState = DSBLicenseStateEnum.SDK_NOT_INITIALIZED;
    /**
     * Set only by onError and cleared at each initialize; a non-null value makes
     * onExecutorTerminated report failure.
     */
    private DSBException lastError = null;

    private LicenseManager licenseManager;
    private DeviceDynamicProperties deviceProperties;
    /**
     * Filled from the received license config and emptied by failure callbacks.
     */
    private String licenseKey = "";
    private String deviceId = null;

    /**
     * Run on the executor created in initialize: the device ID fetch, and the risk rules download
     * when no rules are saved yet.
     */
    private List<Runnable> secondaryTasks;
    /**
     * Run on a fresh executor: the risk rules refresh when rules are saved, the phishing list, the
     * host exceptions list and the pins.
     */
    private List<Runnable> startupTasks;
    /**
     * Queued by checkAppIntegrity and run at the end of finishInit.
     */
    private List<Runnable> deferredTasks;
    private InitializationResultHandler initHandler;

    private SdkController(Context context) {
        this.context = context;
        this.storage = new SecurePreferences(context);

        this.appIntegrityChecker = new AppIntegrityChecker(context);
    }

    /**
     * Saves the license key
     *
     * @param licenseKey The license key to store
     */
    private void storeLicense(String licenseKey) {
        // Do not store empty license key
        if ((licenseKey != null) && !licenseKey.isEmpty()) {
            storage.writeValue("license", licenseKey);
        }
    }

    /**
     * Risk rules go to startupTasks when already saved. Otherwise the controller registers as
     * listener and the first download goes to secondaryTasks.
     */
    private void initLicenseTask() {
        RiskRulesManager rulesManager = new RiskRulesManager(context);
        rulesManager.setRiskRulesUrl(licenseKey);

        final List<Runnable> target;
        if (rulesManager.isRiskRulesSaved()) {
            target = startupTasks;
        } else {
            rulesManager.setListener(this);
            target = secondaryTasks;
        }
        target.add(rulesManager.createDownloadTask());
    }

    /**
     * Loads stored license key
     */
    private String loadStoredLicense() {
        try {
            return (String) storage.readValue("license");
        } catch (Exception e) {
            DebugLogger.getInstance().log(lock, "DSB", "LICENSING",
                    StackUtils.getCallerMethodName(1),
                    "Can't get License form Local Storage ", true);
            // A failed read yields an empty string, which hasLicense treats as no license.
            return "";
        }
    }

    /**
     * Needs licenseManager and the task lists set by initialize. The deferred tasks are the ones
     * checkAppIntegrity has just added.
     */
    private void finishInit() {
        checkAppIntegrity();
        if (!deferredTasks.isEmpty()) {
            // A new executor each time, because runAll shuts down whatever executor it is given.
            runAll(newExecutor(), deferredTasks);
        }
    }

    private void addAppTask() {
        startupTasks.add(new PinsDownloader(context, licenseKey).createDownloadTask());
    }

    private void addDeviceTask() {
        startupTasks.add(new ListDownloader(context, licenseKey).createPhishingListTask());
    }

    private void addKeyTask() {
        DeviceIdProvider provider = DeviceIdProvider.getInstance(context);
        // A device ID fetch is queued only when none is stored, and this controller receives its
        // errors through onError.
        if (provider.getDeviceId().isEmpty()) {
            provider.setErrorListener(this);
            secondaryTasks.add(provider.fetchDeviceId());
        }
    }

    /**
     * synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized SdkController getInstance(Context context) {
        if (null == instance) {
            instance = new SdkController(context);
        }
        return instance;
    }

    /**
     * Removes all stored data when no license is cached or the given key differs from the cached one
     */
    private void clearStaleData(String newKey) {
        // stored holds the key in the persisted license config; missing stays true when there is
        // no manager or no readable config.
        final LicenseManager manager = this.licenseManager;
        String stored = null;
        boolean missing = true;

        if ((manager != null)) {
            LicenseConfig cfg = manager.readLicenseConfig();
            if ((cfg != null)) {
                stored = cfg.getLicense().getKey();
                missing = false;
            }
        }

        // Wipes when nothing is cached or the keys differ. Example: cached "A" with new "B" wipes
        // everything, while cached "A" with new "A" keeps it. A config whose key is null counts as
        // present, and the data is kept.
        if (missing || (stored != null && !newKey.equals(stored))) {
            SecurePreferences secureStorage = new SecurePreferences(context);
            // Clears secure preferences, phishing data, events, app integrity data, reports, the
            // stored license package and the pins.
            secureStorage.clear();
            PhishingManager pm = new PhishingManager(context);
            pm.cleanAll();
            EventStore events = new EventStore(context);
            events.deleteAllRecords();
            appIntegrityChecker.clearIntegrity();
            ReportStore storeReports = new ReportStore(context);
            storeReports.deleteAllRecords();
            ContentIntegrityClient integrity = new ContentIntegrityClient(context);
            integrity.removeIntegrity("ContentIntegrityLicensing");
            PinStore.getInstance(context).clearPins();
            DebugLogger.getInstance().log(lock, "DSB", "COMMON",
                    StackUtils.getCallerMethodName(1),
                    "Delete all information, licenses not equals ", true);
        }
    }

    /**
     * Runs all initialization tasks
     *
     * @param exec Executor to run tasks on
     */
    private void runStartupTasks(ThreadPoolExecutor exec) {
        PinsDownloader pins = new PinsDownloader(context, licenseKey);
        pins.setListener(this);

        // The adders only decide which list each task lands in. secondaryTasks then run on the
        // given executor and startupTasks on a new one.
        addKeyTask();
        initLicenseTask();
        addDeviceTask();
        addTask();
        addAppTask();

        // runAll shuts down exec, the executor created in initialize, so it terminates once the
        // secondary tasks finish.
        runAll(exec, secondaryTasks);
        runAll(newExecutor(), startupTasks);
    }

    /**
     * Executes a list of tasks
     *
     * @param exec  Executor handling the tasks
     * @param tasks Tasks to run
     */
    private void runAll(ThreadPoolExecutor exec, List<Runnable> tasks) {
        // Iterates over a copy, so tasks added to the original list during submission do not
        // disturb the loop. Calling shutdown afterwards still lets every submitted task run.
        for (Runnable r : new CopyOnWriteArrayList<>(tasks)) {
            exec.execute(r);
        }
        exec.shutdown();
    }

    private void addIntegrityTask(StateAppIntegrityEnum state) {
        deferredTasks.add(appIntegrityChecker.createStateTask(state));
    }

    /**
     * Posted to the main thread handler; nothing happens if initialize was given no handler.
     */
    private void notifyResult(boolean success, DSBException error) {
        getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (initHandler != null) {
                    if (success) {
                        initHandler.onSuccess();
                    } else {
                        initHandler.onFailure(error);
                    }
                }
            }
        });
    }

    /**
     * Verifies app compliance state
     */
    private void checkAppIntegrity() {
        // Runs only when a license config is stored. An empty or missing appIntegrity mode is
        // treated as DISABLE.
        if (licenseManager.readLicenseConfig() != null) {
            String mode = licenseManager.readLicenseConfig().getConfig().getAndroid().getAppIntegrity();
            mode = (mode == null || mode.isEmpty()) ? IntegrityMode.DISABLE.getValue() : mode;
            if (!mode.equals(IntegrityMode.DISABLE.getValue())) {
                StateAppIntegrityEnum state = StateAppIntegrityEnum.NO_STATE;
                // A cached state is used directly. Otherwise the fetch runs on its own executor
                // while this thread waits; if it fails, the state stays NO_STATE and is still
                // queued.
                if (!appIntegrityChecker.isCacheValid()) {
                    ThreadPoolExecutor exec = newExecutor();
                    Future<?> fut = exec.submit(appIntegrityChecker.createFetchTask());
                    exec.shutdown();
                    try {
                        state = ((AppIntegrity) fut.get()).getResult();
                    } catch (Exception ignored) {
                        DebugLogger.getInstance().log(lock, "DSB", "COMMON",
                                StackUtils.getCallerMethodName(1),
                                "Error getting app status", true);
                    }
                } else {
                    state = appIntegrityChecker.getState();
                }
                addIntegrityTask(state);
            } else {
                // With integrity disabled, stored integrity data is cleared and no deferred task
                // is queued.
                appIntegrityChecker.clearIntegrity();
            }
        }
    }

    private void addTask() {
        startupTasks.add(new ListDownloader(context, licenseKey).createHostExceptionsListTask());
    }

    private void clearLicenseStore() {
        storage.remove("license");
    }

    /**
     * Returns current license key
     */
    public String getLicenseKey() {
        // Falls back to the stored key when the in-memory one is empty, as before a config arrives
        // or after a failure callback.
        return (null == licenseKey || licenseKey.isEmpty())
                ? loadStoredLicense()
                : licenseKey;
    }

    @Override
    protected void onExecutorTerminated() {
        // A failure callback during start-up leaves lastError set, which turns the outcome into
        // failure. Otherwise success is reported first, then the daily scheduler and finishInit
        // run on this thread.
        if (licenseKey == null || lastError != null) {
            notifyResult(false, lastError);
            return;
        }
        notifyResult(true, null);

        new DailyScheduler(context).runScheduledTasks();
        finishInit();
    }


    /**
     * Clears the phishing store
     */
    public void resetSecureData() {
        PhishingManager pm = new PhishingManager(context);
        pm.clearStore();
    }

    /**
     * Checks if a license key exists
     */
    public boolean hasLicense() {
        String key = getLicenseKey();
        return (key != null) && !key.isEmpty();
    }

    /**
     * Returns the device ID, generating one if missing
     */
    public String getDeviceId() {
        if (deviceId == null || deviceId.isEmpty()) {
            // Generated lazily as a random UUID and kept until resetDeviceId; initialize resets
            // it, so each initialization gets a new one.
            deviceId = CommonUtils.randomUuid();
        }
        return deviceId;
    }

    /**
     * Reads configuration from the license manager
     */
    public LicenseConfig loadConfig() {
        // Uses a LicenseManager with an empty server URL only to decode the stored package.
        return new LicenseManager(context).readLicenseConfig();
    }

    /**
     * Returns the current license state
     */
    public DSBLicenseStateEnum getLicenseState() {
        return licenseState;
    }

    /**
     * Clears any cached device ID
     */
    public void resetDeviceId() {
        this.deviceId = null;
    }

    /**
     * Initializes the SDK with a new license key
     */
    public void initialize(String key, InitializationResultHandler result) {
        MessageMonitor monitor = new MessageMonitor(context);
        monitor.stopMonitoring();

        // Fresh task lists and a cleared error on each call, so a repeated initialize neither
        // reruns earlier tasks nor reports an old failure.
        secondaryTasks = new ArrayList<>();
        startupTasks = new ArrayList<>();
        deferredTasks = new ArrayList<>();
        lastError = null;
        resetDeviceId();


        initHandler = result;
        // The given key is the second constructor argument, which LicenseManager uses for its
        // licensing connection; the controller listens for its states and config.
        licenseManager = new LicenseManager(context, key);
        licenseManager.setListener(this);

        final ThreadPoolExecutor exec = newTerminatingExecutor();
        resetSecureData();
        // The new manager must exist first so that clearStaleData can compare the key in the
        // stored package with the new key. The stored license entry is then removed until a config
        // arrives.
        clearStaleData(key);
        clearLicenseStore();
        DebugLogger.getInstance().log(lock, "DSB", "LICENSING",
                StackUtils.getCallerMethodName(2),
                "Init activate SDK", true);
        exec.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // On success the start-up tasks are queued; a DSBException goes straight to
                    // the handler as a failure.
                    if (licenseManager.checkLicense()) {
                        runStartupTasks(exec);
                    }
                } catch (DSBException ex) {
                    notifyResult(false, ex);
                }
            }
        });
    }

    /**
     * Failure from the device ID fetch or another helper this controller registered with: it is
     * kept for onExecutorTerminated and the license key is dropped.
     */
    @Override
    public void onError(DSBException error) {
        lastError = error;
        licenseKey = "";
        clearLicenseStore();
    }

    /**
     * The states LicenseManager reports here are all failures (not found, connection error,
     * invalid), so the key is dropped together with recording the state.
     */
    @Override
    public void onLicenseStateChanged(DSBLicenseStateEnum state) {
        licenseState = state;
        licenseKey = "";
        clearLicenseStore();
    }

    /**
     * Adopts and persists the key from the config and sets the state to LICENSE_OK. It also pushes
     * the config's device properties, server pins and secure network capabilities to the
     * device-wide helpers.
     */
    @Override
    public void onLicenseConfigReceived(LicenseConfig config) {
        licenseKey = config.getLicense().getKey();
        storeLicense(licenseKey);
        appIntegrityChecker.setServerUrl(licenseKey);
        licenseState = DSBLicenseStateEnum.LICENSE_OK;
        deviceProperties = new DeviceDynamicProperties(config);
        DeviceProfile.getInstance(context).updateProperties(deviceProperties);
        PinStore.getInstance(context).setServerPins(config.getConfig().getDsbPins());
        DeviceSecurityGuard.getInstance(context).setSecureCapabilities(deviceProperties.getSecureNetworkCapabilities());

    }

    /**
     * Returns the most recent device properties
     */
    public DeviceDynamicProperties getDeviceProperties() {
        // Prefers properties from the last received config, then builds them from the stored
        // config, and uses defaults when neither exists.
        if (deviceProperties != null) {
            return deviceProperties;
        }
        LicenseConfig cfg = loadConfig();
        return (cfg == null)
                ? new DeviceDynamicProperties()
                : new DeviceDynamicProperties(cfg);
    }
}
