/*
 * Lazily created singleton that reports device facts. Static helpers give the model, screen
 * density and CPU architecture, and instance methods check root state, emulator status and ADB.
 * The root and emulator checkers are built from dynamic properties fetched from SdkController, and
 * they are rebuilt whenever updateProperties supplies new properties.
 */
package device.security;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import app.auth.client.SdkController;
import app.detection.DeviceStateChecker;
import device.checks.EmulatorDetector;
import net.teldalix.dsb.device_protector.properties.DeviceDynamicProperties;

public class DeviceProfile {

    private static DeviceProfile instance;

    private final Context context;

    private DeviceStateChecker stateDetector;

    private EmulatorDetector integrityChecker;

    private DeviceDynamicProperties properties;

    private DeviceProfile(Context context) {

        this.context = context;

        // SdkController must be able to supply device properties for this context before the first
        // getInstance call.
        properties = SdkController
                .getInstance(context)
                .getDeviceProperties();

        //Initialize device state detector
        stateDetector = new DeviceStateChecker(context,
                properties.getSecureDeviceStateDetection());
        //Initialize emulator detector
        integrityChecker = new EmulatorDetector(context, properties);
    }

    public static String getDeviceModel() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // This avoids repeating the maker's name: a manufacturer "Maker" with model "Maker Z1"
        // gives "Maker Z1", while model "Z1" gives "Maker Z1". The match is case-sensitive.
        if (model.startsWith(manufacturer)) {
            return model;
        } else {
            return String.format("%s %s", manufacturer, model);
        }
    }

    public static String getScreenDensity(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Without a WindowManager, the metrics are never filled, so the returned density is the
        // one an unfilled DisplayMetrics holds.
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(metrics);
        }
        return String.valueOf(metrics.scaledDensity);
    }

    public static String getOsArch() {
        final String osArch = System.getProperty("os.arch");
        // A missing os.arch property becomes an empty string, so callers never receive null.
        return osArch == null ? "" : osArch;
    }

    /***
     * To get an instance of the class
     * @param context The application context
     * @return An instance of the class
     */
    public static synchronized DeviceProfile getInstance(Context context) {
        // Only the first caller's context is kept; later calls return the same instance whatever
        // context they pass.
        if (instance == null) {
            instance = new DeviceProfile(context);
        }

        return instance;
    }

    public boolean isDeviceRooted() { return stateDetector.checkDeviceState(); }

    public String getDeviceType() {
        // The screen-size bits are compared with LARGE: large and xlarge give "Tablet", while
        // small, normal or undefined give "Phone".
        return ((context.getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) >=
                Configuration.SCREENLAYOUT_SIZE_LARGE) ? "Tablet" : "Phone";
    }

    public void updateProperties(DeviceDynamicProperties properties) {
        this.properties = properties;
        // Both checkers are recreated so that later isDeviceRooted and isEmulator calls use the
        // new properties.
        stateDetector = new DeviceStateChecker(context,
                properties.getSecureDeviceStateDetection());
        integrityChecker = new EmulatorDetector(context,
                properties);
    }

    public boolean isEmulator() {
        return integrityChecker.isEmulator();
    }

    @SuppressWarnings("deprecation")
    public boolean isAdbEnabled() {

        try {
            // The first two branches read the setting the same way; only from JELLY_BEAN_MR1 on is
            // the key constant taken from Settings.Global. A stored value of 1 means enabled.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.CUPCAKE) {
                return Settings.Secure.getInt(
                        context.getContentResolver(),
                        Settings.Secure.ADB_ENABLED
                ) == 1;
            } else {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    return Settings.Secure.getInt(
                            context.getContentResolver(),
                            Settings.Secure.ADB_ENABLED
                    ) == 1;
                } else {
                    return Settings.Secure.getInt(
                            context.getContentResolver(),
                            Settings.Global.ADB_ENABLED
                    ) == 1;
                }
            }
        } catch (Settings.SettingNotFoundException ignored) {
        }

        // This is reached only when the setting does not exist, so a missing setting counts as ADB
        // disabled.
        return false;
    }
}
