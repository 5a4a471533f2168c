/*
 * Drives the device protector's network and orientation checks by feeding Robolectric's shadows
 * the events Android would deliver. joinWifi calls the ConnectivityManager callbacks already
 * registered, passing a Wi-Fi network and a matching scan result. The face-down test sends
 * accelerometer readings to the registered sensor listeners. Both checks read their answer back
 * through singletons that resetSingletons clears before each test.
 */
package net.teldalix.dsb.device_protector;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowWifiInfo;

import device.security.DeviceSecurityGuard;
import device.security.FaceDownPreferences;
import net.teldalix.dsb.DSB;
import net.teldalix.dsb.connection_protector.ProtectorTestSupport;

/** Device state through DSB's device protector: the face-down sensor state and the insecure network check. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class DeviceStateTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        ProtectorTestSupport.resetSingletons();
        app = RuntimeEnvironment.getApplication();
    }

    /** Joins wifi "Cafe" whose access point advertises the given capabilities. */
    private void joinWifi(String capabilities) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Cafe");
        ScanResult scan = new ScanResult();
        scan.SSID = "Cafe";
        scan.BSSID = "02:00:00:00:00:01";
        scan.capabilities = capabilities;
        // The scan result and the WifiInfo share the SSID "Cafe", which ties the capabilities
        // string to the joined network.
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(Collections.singletonList(scan));
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(wifi).setTransportInfo(info);
        Network network = ShadowNetwork.newInstance(7);
        // Only callbacks registered before this call are invoked, so a network change sent before
        // the SDK registers would go unseen.
        for (ConnectivityManager.NetworkCallback callback
                : shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkCallbacks()) {
            callback.onCapabilitiesChanged(network, wifi);
        }
    }

    @Test
    public void insecureNetworkIsJudgedByTheSecureCapabilities() {
        // The API is fetched before joinWifi, so callbacks the SDK registers on start-up are in
        // place when the network change is sent.
        DeviceProtectorAPI protector = DSB.sdk(app).DEVICE_PROTECTOR_API;

        // Without a licence config no secure capabilities are known: never reported insecure.
        assertFalse(protector.isDeviceOnInsecureNetwork());
        joinWifi("[ESS]");
        assertFalse(protector.isDeviceOnInsecureNetwork());

        // The list a licence config hands the guard (SdkController.onLicenseConfigReceived).
        DeviceSecurityGuard.getInstance(app).setSecureCapabilities(new String[]{"WPA2", "WPA3", "SAE"});
        // "[ESS]" contains none of WPA2, WPA3 or SAE, so once that list is set the same network
        // counts as insecure.
        assertTrue(protector.isDeviceOnInsecureNetwork());
        // This string contains "WPA2", one of the secure capabilities, so the network is no longer
        // reported insecure.
        joinWifi("[WPA2-PSK-CCMP][RSN-PSK-CCMP][ESS]");
        assertFalse(protector.isDeviceOnInsecureNetwork());
    }

    @Test
    public void faceDownStateFollowsTheAccelerometer() {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // The sensor is added before DSB.sdk(app), so it is present when the SDK sets up its
        // listeners.
        shadowOf(sensors).addSensor(accelerometer);
        DSB.sdk(app);

        // A z value of about -9.81 means gravity along negative z, which the test expects to mark
        // the device face down; the +9.81 reading that follows must clear it.
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(accelerometer, new float[]{0.1f, 0.2f, -9.81f}).build());
        assertTrue(FaceDownPreferences.getInstance(app).isFaceDown());
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(accelerometer, new float[]{0.1f, 0.2f, 9.81f}).build());
        assertFalse(FaceDownPreferences.getInstance(app).isFaceDown());
    }
}
