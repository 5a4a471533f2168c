package net.teldalix.dsb;

import deviceid.DeviceIdProvider;
import deviceid.ServerUrls;

import android.content.Context;

import app.auth.client.LoginEventSender;
import app.auth.client.SdkController;

import java.util.Map;

import device.DebugLogger;
import device.StackUtils;

import net.teldalix.dsb.connection_protector.LanroTroAPI;
import net.teldalix.dsb.device_protector.DeviceProtectorAPI;
import net.teldalix.dsb.licensing.InitializationResultHandler;
import net.teldalix.dsb.malware_protector.MalwareProtectorAPI;
import net.teldalix.dsb.sms_protector.RalmeVexAPI;

/**
 * Process-wide entry point holding one device ID provider and one instance of each protector API,
 * all built once in the constructor.
 */
public class DSB {

    // CONTEXT
    private final Context context;
    // Device ID Provider
    private DeviceIdProvider deviceInfo;
    /**
     * Public and non-final: assigned during construction by initProtectors and read directly by
     * callers such as the Cordova plugin.
     */
    public RalmeVexAPI SMS_PROTECTOR_API;
    public DeviceProtectorAPI DEVICE_PROTECTOR_API;
    public LanroTroAPI CONNECTION_PROTECTOR_API;
    public MalwareProtectorAPI MALWARE_PROTECTOR_API;

    /**
     * Passed to DebugLogger as the owner of log entries; it always refers to this instance.
     */
    private final Object sdkOwner = this;

    /**
     *
     * @param thisContext application context
     */
    private DSB(Context thisContext) {
        this.context = thisContext;
        // Every protector is created eagerly here, so the public API fields are set before sdk()
        // returns the instance.
        initProtectors();
    }

    /**
     * Initialize protectors
     */
    private void initProtectors() {
        // Device Provider
        this.deviceInfo = DeviceIdProvider.getInstance(context);

        // Device Protector
        this.DEVICE_PROTECTOR_API = new DeviceProtectorAPI(context);

        // Malware Protector
        this.MALWARE_PROTECTOR_API = new MalwareProtectorAPI(context);

        // SMS Protector
        this.SMS_PROTECTOR_API = new RalmeVexAPI(context);

        // Connection Protector
        this.CONNECTION_PROTECTOR_API = new LanroTroAPI(context);
    }

    /**
     * Singleton instance of DSB.
     */
    private static DSB INSTANCE;
    /**
     * Create sdk initialization.
     * @param ctx Application or Activity context.
     * @return DSB instance.
     */
    public static synchronized DSB sdk(Context ctx) {
        // Only the first context is kept, for the life of the process; later calls ignore ctx and
        // return the same instance.
        if (INSTANCE == null) {
            INSTANCE = new DSB(ctx);
        }
        return INSTANCE;
    }

    /**
     * Get the device ID.
     * @return Device Id generated
     */
    public String getDeviceID() {
        return deviceInfo.getDeviceId();
    }

    /**
     * Initializes the SDK using the given domain.
     *
     * @param licenseKey License key.
     * @param domain Domain to use.
     * @param triggers An object from Type InitializationResultHandler, trigger need it to handle response within user App.
     */
    public void init(String licenseKey, String domain, InitializationResultHandler triggers) {
        // The domain is set before startInitialization so it is already in place when the
        // controller initializes.
        ServerUrls.setDomain(domain);
        startInitialization(licenseKey, triggers);
    }

    /**
     * Initializes the SDK using the default domain.
     *
     * @param licenseKey License key.
     * @param triggers An object from Type InitializationResultHandler, trigger need it to handle response within user App.
     */
    public void init(String licenseKey, InitializationResultHandler triggers) {
        // Resets the static URL state so a domain set by an earlier three-argument init does not
        // carry over into this one.
        ServerUrls.resetBaseUrl();
        startInitialization(licenseKey, triggers);
    }


    /**
     * Merged initialization process
     * @param licenseKey License key.
     * @param triggers An object from Type InitializationResultHandler, trigger need it to handle response within user App.
     */
    private void startInitialization(String licenseKey, InitializationResultHandler triggers) {
        // Log initialization starts
        DebugLogger.getInstance().log(this.sdkOwner, "DSB", "COMMON", StackUtils.getCallerMethodName(2), "Initialization started", true);
        // The SDK controller init method
        SdkController sdkController = SdkController.getInstance(this.context);
        // The outcome is reported only through triggers; this method returns nothing.
        sdkController.initialize(licenseKey, triggers);
    }

    /**
     * Send login data
     * @param mapParams a Map<String, String> where the key is the text description
     *                  of the information and the value is its respective value.
     */
    public void sendLoginData(Map<String, String> mapParams) {
        // A new sender is built for every call, so nothing is kept between login events.
        new LoginEventSender(this.context).sendLoginEvent(mapParams);
    }

}
