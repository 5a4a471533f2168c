/*
 * Decides whether the connected Wi-Fi is acceptable by finding its capability string in the Wi-Fi
 * scan results and checking it against forbidden markers. On Android 12 (API 31) and up, a network
 * callback updates the current capabilities whenever the Wi-Fi network changes. On older versions,
 * each query reads the connection info directly. updateCurrentNetwork and getCapabilities are
 * synchronized, so callback updates and queries do not overlap.
 */
package network.protection;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import device.DebugLogger;
import device.StackUtils;

import java.util.List;

public class WifiSecurityMonitor implements WifiSecurityChecker{
    private Context context;
    private ConnectivityManager connectivityManager;
    private NetworkRequest networkRequest;
    private WifiManager wifiManager;
    private String[] forbiddenNetworks;
    private String capabilities;
    private String ssid;
    private String bssid;
    private final Object owner = this;

    public WifiSecurityMonitor(Context context, String[] forbidden){
        this.forbiddenNetworks = forbidden;
        this.context = context;
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Only API 31 and up registers for changes; below that, connectivityManager and
        // networkRequest stay null and are never used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
            connectivityManager = (ConnectivityManager) this.context.getApplicationContext().getSystemService((Context.CONNECTIVITY_SERVICE));
            networkRequest = new NetworkRequest.Builder().addTransportType(NetworkCapabilities.TRANSPORT_WIFI).build();
            listenForNetworkChanges();
        }
    }

    private void listenForNetworkChanges(){
        // FLAG_INCLUDE_LOCATION_INFO asks the platform to include SSID and BSSID in the transport
        // info; without it, the lookup below would have no network identity to match.
        ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback(ConnectivityManager.NetworkCallback.FLAG_INCLUDE_LOCATION_INFO){
            @Override
            public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
                super.onCapabilitiesChanged(network, networkCapabilities);
                // The request is limited to Wi-Fi transport, so the transport info is cast to
                // WifiInfo.
                WifiInfo wifiInfo = (WifiInfo) networkCapabilities.getTransportInfo();
                updateCurrentNetwork(wifiInfo);
            }
        };
        connectivityManager.registerNetworkCallback(networkRequest, networkCallback);
    }

    /**
     * Resets capabilities first, so a null WifiInfo, no matching scan result or a failure all
     * leave it null. The previous ssid and bssid are kept when wifiInfo is null.
     */
    private synchronized void updateCurrentNetwork(WifiInfo wifiInfo){
        capabilities = null;
        if(wifiInfo != null){
            try {
                // Android returns the SSID wrapped in double quotes, for example "\"Home\""
                // becomes Home, to match the unquoted ScanResult.SSID.
                ssid = wifiInfo.getSSID().replace("\"", "");
                bssid = wifiInfo.getBSSID() != null ? wifiInfo.getBSSID() : "";
                List<ScanResult> listScanResult = wifiManager.getScanResults();
                if (listScanResult != null ) {
                    for (ScanResult result : listScanResult) {
                        // A match on either the name or the BSSID counts, and the last matching
                        // scan result in the list decides the capabilities.
                        if (ssid.equals(result.SSID) || bssid.equals(result.BSSID)) {
                            capabilities = result.capabilities;
                        }
                    }
                }
            }catch (Exception e){
                DebugLogger.getInstance().log(owner, "DSB", "CONNECTION_PROTECTOR", StackUtils.getCallerMethodName(2), e.getMessage(), true);
                capabilities = null;
            }
        }
    }

    private void logInsecureNetwork(String capabilities){
        DebugLogger.getInstance().log(owner, "DSB", "CONNECTION_PROTECTOR", StackUtils.getCallerMethodName(2), String.format("Insecure Network: %s", capabilities), true);
    }

    /**
     * On API 31 and up this returns the value last set by the callback, which is null until the
     * first callback arrives; older versions refresh on every call.
     */
    public synchronized String getCapabilities(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
            return capabilities;
        }else{
            this.updateCurrentNetwork(wifiManager.getConnectionInfo());
            return capabilities;
        }
    }

    @Override
    public void setForbiddenNetworks(String[] networks){
        this.forbiddenNetworks = networks;
    }

    @Override
    public boolean isNetworkSecure(){
        // For example, capabilities "[WPA2-PSK-CCMP][ESS]" with forbidden {"WEP"} returns true;
        // with {"ESS"} it returns false, because the check is a substring match.
        String capabilities = getCapabilities();
        // An unknown network or an unset forbidden list is reported as not secure. When both are
        // present, the capabilities are logged before the check.
        if(capabilities != null && forbiddenNetworks != null){
            logInsecureNetwork(capabilities);
            for(String network : forbiddenNetworks){
                if(capabilities.contains(network))
                    return false;
            }
            return true;
        }
        return false;
    }
}
