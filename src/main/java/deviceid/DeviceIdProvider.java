/*
 * Collects hardware and OS identifiers for this device, sends them to a server to register it, and
 * accepts the returned device record only if its signature validates and its contents match the
 * device it runs on. A shared singleton keeps the accepted record in memory. fetchDeviceId builds
 * a Runnable that refreshes the record from the network and stores the signed response locally,
 * while getDeviceId lazily restores the record from that local copy. Failures are logged, and on
 * the network path they are also passed to an optional error listener.
 */
package deviceid;

import device.info.CommonUtils;

import app.pinning.ServerConnector;

import app.auth.client.ErrorListener;

import device.DebugLogger;
import device.StackUtils;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.google.gson.Gson;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import net.teldalix.dsb.application.entities.ContentIntegrity;
import net.teldalix.dsb.application.entities.DeviceInformation;
import net.teldalix.dsb.application.exceptions.ConnectionToDSBServerCannotBeEstablished;
import net.teldalix.dsb.application.exceptions.DSBException;

public class DeviceIdProvider {
    /**
     * Process-wide single instance; the context from the first getInstance call is the one kept,
     * and contexts passed later are ignored.
     */
    private static DeviceIdProvider instance;
    private final Context context;
    private final int sdkVersion;
    private ErrorListener errorListener = null;
    private final ContentIntegrityClient database;
    /**
     * Used only as the first argument of each log call.
     */
    private final Object lock = this;
    /**
     * Volatile because the Runnable from fetchDeviceId may write it on another thread while
     * getDeviceId reads it.
     */
    private volatile DeviceInformation deviceInformation = null;


    /**
     * Returns an empty list unless READ_PHONE_STATE is granted and the OS is below Q; from
     * Marshmallow on, one entry is added per phone slot, so a dual-SIM device yields two.
     */
    private List<String> getImeis() {
        List<String> imeiList = new ArrayList<>();
        if (CommonUtils.hasPermission(context, Manifest.permission.READ_PHONE_STATE) && sdkVersion < Build.VERSION_CODES.Q) {
            TelephonyManager telephonyManager =
                    (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);

            if (sdkVersion >= Build.VERSION_CODES.M) {
                for (int simSlot = 0; simSlot < telephonyManager.getPhoneCount(); simSlot++) {

                    String deviceId;
                    // Oreo and later read the slot with getImei, older releases with getDeviceId.
                    if (sdkVersion >= Build.VERSION_CODES.O) {
                        deviceId = telephonyManager.getImei(simSlot);
                    } else {
                        deviceId = telephonyManager.getDeviceId(simSlot);
                    }

                    imeiList.add(deviceId);
                }
            } else {
                String deviceId;
                if (sdkVersion >= Build.VERSION_CODES.O) {
                    deviceId = telephonyManager.getImei();
                } else {
                    deviceId = telephonyManager.getDeviceId();
                }

                imeiList.add(deviceId);
            }
        }
        return imeiList;
    }

    /**
     * Snapshot of the current device, used both as the registration request and as the reference
     * in matchesDevice; no id is set here, since the id comes only from the server record.
     */
    private DeviceInformation buildDeviceInformation() {
        DeviceInformation deviceInformation = new DeviceInformation();
        deviceInformation.setImei(getImeis());
        deviceInformation.setSerial(getSerial());
        deviceInformation.setModel(Build.MODEL);
        deviceInformation.setBrand(Build.BRAND);
        deviceInformation.setHardware(Build.HARDWARE);
        deviceInformation.setDisplay(Build.DISPLAY);
        deviceInformation.setAndroidID(getAndroidId());
        deviceInformation.setVersionIncremental(Build.VERSION.INCREMENTAL);
        return deviceInformation;
    }

    /**
     * The API level is read once here, so every branch in this class tests the same value.
     */
    private DeviceIdProvider(Context context) {
        this.context = context;
        this.database = new ContentIntegrityClient(context);
        this.sdkVersion = Build.VERSION.SDK_INT;
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized DeviceIdProvider getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceIdProvider(context);
        }
        return instance;
    }

    /**
     * Returns the Android ID only above API 28, where getImeis and getSerial return nothing; on
     * older releases it returns the empty string.
     */
    private String getAndroidId() {
        if (this.sdkVersion > 28) {
            return  Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return "";
    }

    /**
     * The payload is Base64 text whose decoded UTF-8 content is parsed as JSON; a null payload
     * gives null, which matchesDevice then rejects.
     */
    private DeviceInformation parseDeviceInformation(String deviceInformationString) {
        DeviceInformation deviceInformation = null;
        if (deviceInformationString != null) {
            String decodedString = CommonUtils.decodeBase64Utf8(deviceInformationString.getBytes());

            Gson gson = new Gson();
            deviceInformation = gson.fromJson(decodedString, DeviceInformation.class);
        }

        return deviceInformation;
    }

    /**
     * Throws unless the record exists, its signature validates and its payload matches this
     * device; updateCache decides whether an accepted record is saved under the key that
     * getDeviceId loads, so a record just read from that store is not written back.
     */
    private DeviceInformation resolveDeviceInformation(
            ContentIntegrity contentIntegrity,
            boolean updateCache
    ) throws IOException, ConnectionToDSBServerCannotBeEstablished {
        DeviceInformation deviceInformation = null;
        if (contentIntegrity == null || !database.validateSignature(contentIntegrity)) {
            DebugLogger.getInstance().log(lock ,"DSB", "DEVICE_ID", StackUtils.getCallerMethodName(2), "Cannot Get Device Id " , true);
            throw new ConnectionToDSBServerCannotBeEstablished("Cannot Get Device Id ");
        } else {
            deviceInformation = parseDeviceInformation(contentIntegrity.getPl());
            if (!matchesDevice(deviceInformation)) {
                DebugLogger.getInstance().log(lock ,"DSB", "DEVICE_ID", StackUtils.getCallerMethodName(2), "Cannot Get Device Id " , true);
                throw new ConnectionToDSBServerCannotBeEstablished("Cannot Get Device Id ");
            } else if (updateCache) {
                database.saveIntegrity(contentIntegrity, "ContentIntegrityDeviceId");
            }
        }

        return deviceInformation;
    }

    /**
     * The listener is optional; when none is set, errors are only logged.
     */
    private void notifyError(DSBException e){
        if (errorListener != null) {
            errorListener.onError(e);
        }
    }

    // Checks that the server's device information matches this device.
    private boolean matchesDevice(DeviceInformation deviceInformationRequest) {
        // Each check adds one entry to a list, and the result is true only when no entry is false,
        // so every field must agree.
        if(deviceInformationRequest != null) {
            List<Boolean> operations = new ArrayList<>();
            DeviceInformation currentDeviceInformation = buildDeviceInformation();
            // retainAll keeps only the local IMEIs that the server also lists, so the size stays
            // the same exactly when each local IMEI is present there; local [A, B] against server
            // [A] leaves [A], 1 differs from 2 and the check fails, while extra server IMEIs or an
            // empty local list pass.
            Integer imeisLength = currentDeviceInformation.getImei().size();
            currentDeviceInformation.getImei().retainAll(deviceInformationRequest.getImei());
            Boolean eqImeis = currentDeviceInformation.getImei().size() == imeisLength;
            operations.add(eqImeis);
            operations.add(currentDeviceInformation.getHardware().equals(deviceInformationRequest.getHardware()));
            operations.add(currentDeviceInformation.getDisplay().equals(deviceInformationRequest.getDisplay()));
            operations.add(currentDeviceInformation.getModel().equals(deviceInformationRequest.getModel()));
            operations.add(currentDeviceInformation.getBrand().equals(deviceInformationRequest.getBrand()));
            // The Android ID is compared only when the server sent a non-empty one; otherwise this
            // check passes.
            Boolean existAndroidId = true;
            if (deviceInformationRequest.getAndroidID() != null && !deviceInformationRequest.getAndroidID().isEmpty()) {
                existAndroidId = currentDeviceInformation.getAndroidID().equals(deviceInformationRequest.getAndroidID());
            }
            operations.add(existAndroidId);
            operations.add(currentDeviceInformation.getSerial().equals(deviceInformationRequest.getSerial()));
            boolean isValid = !operations.contains(false);
            return isValid;
        }else{
            return false;
        }
    }

    /**
     * Same conditions as getImeis, READ_PHONE_STATE granted and below Q, using Build.getSerial
     * from Oreo on and Build.SERIAL before; otherwise the empty string.
     */
    private String getSerial() {
        if (CommonUtils.hasPermission(context, Manifest.permission.READ_PHONE_STATE)
            && sdkVersion < Build.VERSION_CODES.Q ) {
            if (sdkVersion >= Build.VERSION_CODES.O) {
                return Build.getSerial();
            }
            return Build.SERIAL;
        }
        return "";
    }

    /**
     * Returns the in-memory id, loading it once from local storage when nothing is held; a failure
     * there is logged and swallowed, so the caller gets the empty string and the next call tries
     * again.
     */
    public String getDeviceId() {
        if (deviceInformation == null) {
            try {
                deviceInformation = resolveDeviceInformation(database.loadIntegrity("ContentIntegrityDeviceId"),false);
            }catch (Exception e){
                DebugLogger.getInstance().log(lock ,"DSB", "DEVICE_ID", StackUtils.getCallerMethodName(2), "Cannot Get Device Id " , true);
            }
        }
       return (deviceInformation == null || deviceInformation.getId().isEmpty()) ? "" : deviceInformation.getId();
    }

    /**
     * The returned task is not started here, so the caller chooses the thread; the start message
     * is logged when the task is created, not when it runs.
     */
    public Runnable fetchDeviceId() {
        DebugLogger.getInstance().log(lock ,"DSB", "DEVICE_ID", StackUtils.getCallerMethodName(2), "Init Get Device Id " , true);
        return new Runnable() {
            @Override
            public void run() {
                HttpURLConnection httpURLConnection = null;
                try {
                    // Registers the current snapshot; only HTTP 200 leads to parsing the response,
                    // and an accepted record replaces the in-memory one and is saved for later
                    // getDeviceId calls.
                    httpURLConnection = new ServerConnector(context).registerDevice(buildDeviceInformation());
                    if (httpURLConnection.getResponseCode() == 200) {
                        ContentIntegrity  contentIntegrity = database.parseIntegrity(httpURLConnection);
                        deviceInformation = resolveDeviceInformation(contentIntegrity,true);

                    } else {
                        DebugLogger.getInstance().log(lock ,"DSB", "DEVICE_ID", StackUtils.getCallerMethodName(2), "Cannot Get Device Id " , true);
                        // Thrown so that the catch below logs it and reports it to the listener in
                        // the same way as a rejected record.
                        throw new ConnectionToDSBServerCannotBeEstablished("Cannot Get Device Id ");
                    }
                } catch (ConnectionToDSBServerCannotBeEstablished e) {
                    DebugLogger.getInstance().log(lock ,"DSB", "DEVICE_ID", StackUtils.getCallerMethodName(2), e.getMessage() , true);
                    notifyError(e);
                } catch (IOException e) {
                    DebugLogger.getInstance().log(lock ,"DSB", "DEVICE_ID", StackUtils.getCallerMethodName(2), e.getMessage() , true);
                    notifyError(new DSBException(e.getMessage()));
                } finally {
                    // The connection is released whether the exchange succeeded or failed.
                    if (httpURLConnection != null) {
                        httpURLConnection.disconnect();
                    }
                }
            }
        };
    }

    public void setErrorListener(ErrorListener errorListener) {
        this.errorListener = errorListener;
    }
}
