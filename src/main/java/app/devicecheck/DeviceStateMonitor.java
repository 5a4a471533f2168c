/*
 * Tracks whether the device lies face down and reports on the hosts file, through one shared
 * instance made by getInstance. Building that instance opens the private "dsb_preferences" store,
 * creates a HostsFileGuard and registers an accelerometer listener. The listener keeps the boolean
 * "face_down" preference in step with the sensor. isDeviceInfected and getScanResults each pass a
 * HostsFileGuard result through, logging it first.
 */
package app.devicecheck;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.List;
import java.util.Map;

import app.hosts.guard.HostsFileGuard;
import device.DebugLogger;
import device.StackUtils;

/**
 * Device state monitor.
 */
public class DeviceStateMonitor {

    /**
     * The lock is the monitor itself and is only handed to the logger calls.
     */
    private final Object lock = this;
    private final SharedPreferences prefs;
    private final SharedPreferences.Editor prefsEditor;

    private final SensorManager sensorManager;
    private final HostsFileGuard hostScanner;

    private static DeviceStateMonitor instance;

    private DeviceStateMonitor(Context context) {
        prefs = context.getSharedPreferences("dsb_preferences", Context.MODE_PRIVATE);
        // One editor is kept and reused by every write from the sensor callback.
        prefsEditor = prefs.edit();

        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        hostScanner = new HostsFileGuard(context);

        // Registration runs in the constructor, so it happens once, when the first getInstance
        // call creates the instance.
        registerFaceDownSensor();
    }

    private void registerFaceDownSensor() {
        try {
            // Only the first accelerometer is used. With none, no listener is registered and
            // "face_down" is never written by this class.
            List<Sensor> list = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);

            if (list.size() > 0) {
                Sensor sensor = list.get(0);
                SensorEventListener listener = new SensorEventListener() {
                    @Override
                    public void onSensorChanged(SensorEvent event) {
                        boolean conditionMet = false;
                        double z = event.values[2];

                        double range = 0.5;
                        double downValue = - 10;

                        // Face down means z lies strictly between -10.5 and -9.5. For example,
                        // -9.8 sets the flag, while -9.4 and exactly -10.5 clear it.
                        if (z > downValue - range && z < downValue + range) {
                            conditionMet = true;
                        }

                        // The preference is written, with a synchronous commit, only when the
                        // value flips, not on every event at the fastest rate.
                        if (prefs.getBoolean("face_down", false) != conditionMet) {
                            prefsEditor.putBoolean("face_down", conditionMet);
                            prefsEditor.commit();
                        }
                    }

                    @Override
                    public void onAccuracyChanged(Sensor sensor, int accuracy) {
                    }
                };
                sensorManager.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_FASTEST, null);
            }

        } catch (Exception e) {
        }
    }


    /**
     * This is a synchronized lazy singleton: the context passed after the first call is ignored.
     */
    public static synchronized DeviceStateMonitor getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceStateMonitor(context);
        }

        return instance;
    }

    /** Return true if device is infected */
    public boolean isDeviceInfected() {
        // The hosts result is logged before it is returned unchanged.
        boolean result = hostScanner.protectHosts(true);
        DebugLogger.getInstance().log(lock, "DSB", "DEVICE_PROTECTOR", StackUtils.getCallerMethodName(2), "Device Hosts Infected - " + result, true);
        return result;
    }

    /** Return scan results */
    public Map<String, List<String>> getScanResults() {
        Map<String, List<String>> result = hostScanner.getHostsByIp();
        DebugLogger.getInstance().log(lock, "DSB", "DEVICE_PROTECTOR", StackUtils.getCallerMethodName(2), "Device Hosts Result - " + result.toString(), true);
        return result;
    }
}
