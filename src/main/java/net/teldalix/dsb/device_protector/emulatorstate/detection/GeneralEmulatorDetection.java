/*
 * Gathers the Java-side inputs for a native emulator check: the caller's model and brand arrays,
 * the network names and architecture flag from the SDK's device properties, and handles for Wi-Fi
 * connection info and telephony. No Java code here reads these fields after the constructor sets
 * them. Running the check is left to the inherited detect() chain, which calls the native
 * executeDetection().
 */
package net.teldalix.dsb.device_protector.emulatorstate.detection;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import app.auth.client.SdkController;

public class GeneralEmulatorDetection extends EmulatorDetectionAbstract {
    private final String[] models;
    private final String[] brands;
    private final String[] networkNames;
    private final boolean detectionArchitecture;
    private final WifiInfo wifiInfo;
    private final TelephonyManager telephonyManager;

    private static final String EMPTY = "";
    private final String ARM = "arm";
    public GeneralEmulatorDetection(final Context context, final String[] models, final String[] brands) {
        super(context);
        this.models = models;
        this.brands = brands;
        // Unlike the model and brand lists, network names arrive unchecked from a getter that can
        // return null.
        this.networkNames = SdkController.getInstance(context).getDeviceProperties().getEmulatorNetworkNames();
        this.detectionArchitecture = SdkController.getInstance(context).getDeviceProperties().isEmulatorDetectionArchitecture();
        // Connection info is fetched once here, not on each detection.
        this.wifiInfo =((WifiManager) context.getApplicationContext().
                getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
        this.telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    @Override
    public native boolean executeDetection();
}
