package net.teldalix.dsb.device_protector;

import android.content.Context;

import device.DebugLogger;
import device.StackUtils;

import app.devicecheck.DeviceStateMonitor;

import app.hosts.guard.HostsFileGuard;

import java.util.List;
import java.util.Map;

import net.teldalix.dsb.licensing.entities.DSBLicenseStateEnum;

import app.auth.client.SdkController;

import device.security.DeviceProfile;
import device.security.DeviceSecurityGuard;

/**
 * Class to handle the functionality Device Protector implemented:
 * {@link #getDeviceHostsFileInfections()} returns a map with the infected hosts of the device;
 * {@link #isDeviceHostsFileInfected()} return the information if the device hosts file is infected or no;
 * {@link #isDeviceOnInsecureNetwork()} return the information if the connection will be considered insecure or no;
 * {@link #isDeviceRooted()} return the information if the device will be considered rooted or not;
 * {@link #restoreDeviceHosts()} tries to restore the device hosts file.
 */
public class DeviceProtectorAPI {

    private final Context context;
    private DeviceStateMonitor hostsFileChecker;

    private final Object tag = this;

    /**
     * Instantiates a new DeviceProtectorAPI.
     *
     * @param context the context
     */
    public DeviceProtectorAPI(Context context) {
        this.context = context;
        // Fetched once here; both hosts file methods read from this same monitor.
        this.hostsFileChecker = DeviceStateMonitor.getInstance(context);
    }

    /**
     * Returns a Map with the information of the hosts infected
     *
     * @return A map containing a hostname and its respective entries
     */
    public Map<String, List<String>> getDeviceHostsFileInfections() {
        return hostsFileChecker.getScanResults();
    }

    /**
     * Returns a boolean indicating if the device hosts file is infected
     *
     * @return A false value if the hosts file is clean and a true value if the hosts file is infected
     */
    public boolean isDeviceHostsFileInfected() {
        return hostsFileChecker.isDeviceInfected();
    }

    /**
     * Returns a boolean indicating if the device is in an insecure network or no.
     *
     * @return  boolean of the if the connection is considered insecure or no.
     */
    public boolean isDeviceOnInsecureNetwork() {
        DeviceSecurityGuard deviceSecurityGuard = DeviceSecurityGuard.getInstance(context);
        return deviceSecurityGuard.isSecure();
    }

    /**
     * Returns a boolean indicating if the device is rooted or no.
     *
     * @return  whether the device is considered rooted; false without a valid license
     */
    public boolean isDeviceRooted() {
        // This is the only method in the class that checks the license.
        DSBLicenseStateEnum licenseState = SdkController.getInstance(context).getLicenseState();
        // Without LICENSE_OK it logs and returns false, and DeviceProfile is never consulted.
        if (licenseState == DSBLicenseStateEnum.LICENSE_OK) {
            return DeviceProfile.getInstance(context).isDeviceRooted();
        } else {
            DebugLogger.getInstance().log(tag, "DSB","LICENSING",StackUtils.getCallerMethodName(2),"SDK without valid license", true);
            return false;
        }
    }

    /**
     * Tries to restore the device hosts file.
     */
    public void restoreDeviceHosts() {
        // A new guard is built on every call; the method returns nothing, so callers cannot tell
        // from it whether the file was restored.
        new HostsFileGuard(context).writeHostsFile();
    }
}
