package device.security;

import android.content.Context;

import app.auth.client.SdkController;
import network.protection.WifiSecurityChecker;
import network.protection.WifiSecurityMonitor;

/**
 * Class to provide handy API methods to check devices network security properties
 */

public class DeviceSecurityGuard {

    /**
     * One guard per process. The context from the first getInstance call is the one it keeps.
     */
    private static DeviceSecurityGuard instance;

    //non-static sole object reference
    private final WifiSecurityChecker checker;

    private Context context;

    //Private constructor
    private DeviceSecurityGuard(Context context) {
        this.context = context;

        // Initial forbidden-network capabilities come from the SDK device properties.
        // setSecureCapabilities can replace them later.
        String[] capabilities = SdkController
                .getInstance(context)
                .getDeviceProperties()
                .getSecureNetworkCapabilities();

        checker = new WifiSecurityMonitor(this.context, capabilities);
    }

    /***
     * To get an instance of the class
     * @param context The application context
     * @return An instance of the class
     */
    public static synchronized DeviceSecurityGuard getInstance(Context context) {
        // Once the instance exists, later context arguments are ignored.
        if(instance == null) {
            instance = new DeviceSecurityGuard(context);
        }
        return instance;
    }

    /**
     * Sets the network capabilities used by the checker
     * @param capabilities The capabilities array
     */
    public void setSecureCapabilities(String[] capabilities) {
        checker.setForbiddenNetworks(capabilities);
    }

    /**
     * Runs the network security check
     * @return the result of the checker
     */
    public boolean isSecure() { return checker.isNetworkSecure(); }
}
