/*
 * Reports the current proxy state, the active network type and the Wi-Fi SSID as strings for
 * device information. The managers are fetched once in the constructor. Each query falls back to
 * "unknown" when the API level, the permission or the system state does not allow an answer, and
 * logs its result.
 */
package device.info;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.ProxyInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import device.DebugLogger;
import device.StackUtils;

public class NetworkState {

    /*

    !!! Permission need:
    <uses-permission android:name="android.permission.ACCESS_WIFI_STATE"/>
    <uses-permission android:name="android.permission.ACCESS_NETWORK_STATE"/>

    */

    private final WifiManager wifiManager;
    private ConnectivityManager connectivityManager = null;
    private final Context appContext;

    private final Object logSource = this;

    public NetworkState(Context context) {
        this.appContext = context;
        // The Wi-Fi manager is taken from the application context, while the connectivity manager
        // uses the context as given.
        this.wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        this.connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        DebugLogger.getInstance().log(this, "DSB", "COMMON", StackUtils.getCallerMethodName(1), "Init NetworkInformation", true);
    }

    public String getProxyState() {
        String state = "unknown";
        // getDefaultProxy Added in API level 23
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ProxyInfo proxy = connectivityManager.getDefaultProxy();
            // "true" only when a default proxy exists and its host is non-empty; otherwise
            // "false".
            state = proxy != null && proxy.getHost().length() > 0 ? "true" : "false";
        }

        DebugLogger.getInstance().log(logSource, "DSB", "COMMON", StackUtils.getCallerMethodName(1), "Proxy state: " + state, true);
        return state;
    }

    public String getNetworkType() {
        String networkType = "unknown";

        // Without a manager or the ACCESS_NETWORK_STATE permission the result stays "unknown".
        if(connectivityManager != null && CommonUtils.hasPermission(appContext, "android.permission.ACCESS_NETWORK_STATE")) {
            NetworkInfo info = this.connectivityManager.getActiveNetworkInfo();

            if (info != null) {
                // Only mobile and Wi-Fi are mapped. Other transports and having no active network
                // both stay "unknown".
                if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                    networkType = "mobile-network";
                } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                    networkType = "wifi";
                }
            }
        }

        DebugLogger.getInstance().log(logSource, "DSB", "COMMON", StackUtils.getCallerMethodName(1), "Type Network: " + networkType, true);
        return networkType;
    }

    public String getWifiName() {
        String wifiN = "unknown";

        if(wifiManager != null && wifiManager.getConnectionInfo().getSSID() != null){
            if(CommonUtils.hasPermission(appContext, "android.permission.ACCESS_WIFI_STATE")) {
                // Android reports the SSID wrapped in double quotes, so a network named MyNet
                // arrives as "\"MyNet\"" and is returned as MyNet.
                wifiN = wifiManager.getConnectionInfo().getSSID().replaceAll("\"", "");
            }
        }

        DebugLogger.getInstance().log(logSource, "DSB",  "COMMON", StackUtils.getCallerMethodName(1), "Name wifi: " + wifiN, true);
        return wifiN;
    }
}
