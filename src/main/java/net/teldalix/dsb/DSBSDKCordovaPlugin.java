/*
 * Bridges JavaScript calls from a Cordova WebView to the DSB SDK singleton. execute resolves the
 * application context and the singleton on every call, then dispatches on the action string.
 * Synchronous actions answer at once. Asynchronous ones first send NO_RESULT with keepCallback
 * true, and an SDK handler or a thread-pool task later sends the final result. Listener actions
 * store their CallbackContext in a field, and because this object implements the SDK listener
 * interfaces, later events are pushed to those stored callbacks with keepCallback true, so a
 * single JavaScript callback can receive many events.
 */
package net.teldalix.dsb;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.teldalix.dsb.application.exceptions.DSBException;
import net.teldalix.dsb.connection_protector.BlockingConnectionResponseListener;
import net.teldalix.dsb.connection_protector.SecureCertificateResultHandler;
import net.teldalix.dsb.connection_protector.entities.RiskRulesStatus;
import net.teldalix.dsb.licensing.InitializationResultHandler;
import net.teldalix.dsb.malware_protector.overlay.OverlapingApp;
import net.teldalix.dsb.malware_protector.overlay.OverlayListener;
import net.teldalix.dsb.sms_protector.MessageMonitoringResultHandler;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DSBSDKCordovaPlugin extends CordovaPlugin implements BlockingConnectionResponseListener, OverlayListener {

    private static final String TAG = "DSBSDK.PhoneGap";
    /**
     * Set by setCertificateFailingListener and used by onCertificateFailingResponse; while it is
     * null, certificate failure events are only logged.
     */
    private CallbackContext callbackContextCertificateFailing;
    private CallbackContext callbackContextSimChangeListener;
    /**
     * Set by setRiskBlockingConnectionListener and used by onRiskBlockingConnectionResponse;
     * registering again replaces the earlier callback.
     */
    private CallbackContext callbackContextRiskBlockingConnection;
    /**
     * Set by setOverlayListener and used by onSuspiciousOverlay for every reported overlay.
     */
    private CallbackContext callbackContextOverlayAttack;
    private CallbackContext callbackContextMalwareAppScan;



    /**
     * Reassigned on each execute, but DSB.sdk returns the same instance after its first creation,
     * so the context given on the very first call is the one the SDK keeps.
     */
    private DSB DSBSDK;
    private Context myContext;
    private Application myApplication;

    public DSBSDKCordovaPlugin() {
    }

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        boolean returnedValueSDK = false;

        // DSB.sdk receives the application context, so the singleton it may create keeps that
        // long-lived context rather than the activity.
        myContext = cordova.getActivity().getApplicationContext();
        myApplication = cordova.getActivity().getApplication();
        DSBSDK = DSB.sdk(myContext);

        Log.d(TAG, "Context reference: " + myContext.toString());
        Log.d(TAG, "Action called: " + action);
        Log.d(TAG, "Arguments received : " + args);

        // Only the first argument is read and it must be a JSON object; objectParams stays null
        // when JavaScript passes no arguments, and only startMessageMonitoring handles that case.
        JSONObject objectParams = null;
        if (args.length() > 0)
            objectParams = args.getJSONObject(0);

        // Action names must match exactly; any other name reaches the final branch, gets an error
        // callback and makes execute return false.
        if (action.equals("init"))
            returnedValueSDK = initConfiguration(objectParams, callbackContext);
        else if (action.equals("sendLoginData")) {
            try {

                Log.d(TAG, "DSBSDK sendLoginData starting...");
                // Expected shape is {"args":[{"key":"value"}, ...]}; a missing or non-array "args"
                // makes getJSONArray throw, and the catch below reports it.
                JSONArray argsParams = objectParams.getJSONArray("args");

                if (argsParams == null || argsParams.length() == 0) {

                    Log.d(TAG, "DSBSDK sendLoginData method was called without enough parameters");
                    callbackContext.error("There is not enough key map values");

                } else {

                    Log.d(TAG, "DSBSDK procesing data");
                    // LinkedHashMap keeps the order in which keys arrive; a repeated key keeps its
                    // first position but takes the later value, so [{"user":"a"},{"user":"b"}]
                    // yields {"user":"b"}.
                    Map<String, String> mapParams = new LinkedHashMap<>();
                    for (int i = 0; i < argsParams.length(); i++) {
                        JSONObject keyValue = argsParams.getJSONObject(i);

                        if (keyValue != null) {
                            Iterator<String> iter = keyValue.keys();

                            // Only the first entry of each object is used
                            if (iter.hasNext()) {
                                String key = iter.next();
                                // The cast requires a string value; a number or boolean throws
                                // ClassCastException, which the catch turns into an error callback
                                // before anything is sent.
                                String value = (String) keyValue.get(key);
                                Log.d(TAG, "DSBSDK sendLoginData key: " + key);
                                mapParams.put(key, value);
                            }
                        }
                    }
                    DSBSDK.sendLoginData(mapParams);
                    Log.d(TAG, "DSBSDK sendLoginData method was called");

                    callbackContext.success();
                    returnedValueSDK = true;

                }
            } catch (Exception e) {
                // Any failure while reading the arguments ends here, so sendLoginData is never
                // called with a partial map and execute returns false.
                Log.d(TAG, "DSBSDK Error proccessing parameters: " + e.getMessage());
                callbackContext.error("DSBSDK Error proccessing parameters: " + e.getMessage());
            }

        } else if (action.equals("isDeviceHostsFileInfected")) {
            boolean isDeviceHostsFileInfected = DSBSDK.DEVICE_PROTECTOR_API.isDeviceHostsFileInfected();
            // Wrapping the boolean in an OK PluginResult delivers true or false itself to the
            // JavaScript success callback.
            PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, isDeviceHostsFileInfected);
            callbackContext.sendPluginResult(pluginResult);
            returnedValueSDK = true;


        } else if (action.equals("getDeviceHostsFileInfections")) {
            Map<String, List<String>> infectionMap = DSBSDK.DEVICE_PROTECTOR_API.getDeviceHostsFileInfections();
            // The map becomes a JSON object with one member per key, each holding that key's list
            // of strings.
            callbackContext.success(new JSONObject(infectionMap));
            returnedValueSDK = true;


        } else if (action.equals("restoreDeviceHosts")) {
            DSBSDK.DEVICE_PROTECTOR_API.restoreDeviceHosts();
            callbackContext.success();
            returnedValueSDK = true;


        } else if (action.equals("isDeviceRooted")) {
            boolean isDeviceRooted = DSBSDK.DEVICE_PROTECTOR_API.isDeviceRooted();
            PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, isDeviceRooted);
            callbackContext.sendPluginResult(pluginResult);
            returnedValueSDK = true;

        } else if (action.equals("startOverlappingProtection")) {
            DSBSDK.MALWARE_PROTECTOR_API.startOverlappingProtection(myApplication);
            callbackContext.success();
            returnedValueSDK = true;


        } else if (action.equals("setOverlayListener")) {
            // Registering again replaces both the SDK listener and the stored callback, so only
            // the latest JavaScript callback receives overlay events.
            DSBSDK.MALWARE_PROTECTOR_API.setOverlayListener(this);
            callbackContextOverlayAttack = callbackContext;
            returnedValueSDK = true;
            // NO_RESULT with keepCallback true answers nothing yet but keeps the JavaScript
            // callback open for onSuspiciousOverlay.
            PluginResult pluginResult = new PluginResult(PluginResult.Status.NO_RESULT);
            pluginResult.setKeepCallback(true);
            callbackContext.sendPluginResult(pluginResult);


        } else if (action.equals("configureOverlappingMalwareGUINotification")) {
            // These reads come before the try, so a missing key throws JSONException out of
            // execute instead of producing the "resource not found" error.
            String imageName = objectParams.getString("drawableName");
            String title = objectParams.getString("title");
            String content = objectParams.getString("message");

            try {
                // getIdentifier returns 0 when the app package has no drawable of that name, and
                // that value is passed on as it is.
                int drawableId = myContext.getResources().getIdentifier(imageName, "drawable", myContext.getPackageName());
                Log.d(TAG, "drawable:  " + imageName + " with id: " + drawableId);
                DSBSDK.MALWARE_PROTECTOR_API.configureOverlappingMalwareGUINotification(drawableId, title, content);
                Log.d(TAG, "DSBSDK configureOverlappingMalwareGUINotification method was called");

                callbackContext.success();
            } catch (Exception e) {
                Log.d(TAG, "DSBSDK configureOverlappingMalwareGUINotification method was configure by default");
                Log.d(TAG, e.getMessage());
                callbackContext.error("resource not found");
            }

            // true is returned even after the error callback, because the action was recognised
            // and answered.
            returnedValueSDK = true;


        } else if (action.equals("isSecureCertificate")) {
            // getString throws JSONException when "url" is absent, so the request then fails
            // before the null check.
            String siteURL = objectParams.getString("url");

            if (siteURL == null) {
                callbackContext.error("");
            } else {
                isSecureCertificateConfiguration(siteURL, callbackContext);
                returnedValueSDK = true;
            }

        } else if (action.equals("isSecureByRiskRules")) {
            // The pending NO_RESULT is sent before the task is queued, so the JavaScript call
            // stays open until SecureByRiskRulesTask sends the closing result.
            PluginResult pluginResult = new PluginResult(PluginResult.Status.NO_RESULT);
            pluginResult.setKeepCallback(true);
            callbackContext.sendPluginResult(pluginResult);
            cordova.getThreadPool().execute(new SecureByRiskRulesTask(callbackContext)); //OFF THREAD
            returnedValueSDK = true;


        } else if (action.equals("getRiskRulesStatus")) {
            // The status is read synchronously and returned as a two-member object whose keys come
            // from DSBKeyParameters.RiskRumesStatus.
            RiskRulesStatus riskRulesStatus = DSBSDK.CONNECTION_PROTECTOR_API.getRiskRulesStatus();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(DSBKeyParameters.RiskRumesStatus.isSecureByRiskRumes, riskRulesStatus.isSecureByRiskRules());
            jsonObject.put(DSBKeyParameters.RiskRumesStatus.riskRumesStatus, riskRulesStatus.getRiskRulesStatus());

            callbackContext.success(jsonObject);
            returnedValueSDK = true;

        } else if (action.equals("setCertificateFailingListener")) {
            // The same listener object serves both certificate and risk events; which stored
            // callback fires depends on which listener method the SDK calls.
            DSBSDK.CONNECTION_PROTECTOR_API.setBlockingConnectionResponseListener(this);
            callbackContextCertificateFailing = callbackContext;
            PluginResult pluginResult = new PluginResult(PluginResult.Status.NO_RESULT);
            pluginResult.setKeepCallback(true);
            callbackContext.sendPluginResult(pluginResult);
            returnedValueSDK = true;


        } else if (action.equals("setRiskBlockingConnectionListener")) {
            // Only this action's callback is stored; certificate events still reach
            // callbackContextCertificateFailing if that action was also called.
            DSBSDK.CONNECTION_PROTECTOR_API.setBlockingConnectionResponseListener(this);
            callbackContextRiskBlockingConnection = callbackContext;
            PluginResult pluginResult = new PluginResult(PluginResult.Status.NO_RESULT);
            pluginResult.setKeepCallback(true);
            callbackContext.sendPluginResult(pluginResult);
            returnedValueSDK = true;


        } else if (action.equals("startMessageMonitoring")) {
            // The result arrives later through the handler built in startMessageMonitoring, so
            // true only means the action was accepted.
            startMessageMonitoring(objectParams, callbackContext);
            returnedValueSDK = true;


        } else if (action.equals("getDeviceID")) {
            String deviceId = DSBSDK.getDeviceID();
            PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, deviceId);
            callbackContext.sendPluginResult(pluginResult);
            returnedValueSDK = true;


        } else if (action.equals("setOverlayGUINotificationEnable")) {
            // getBoolean throws JSONException when "enabled" is missing, which escapes execute
            // with no callback sent.
            boolean enable = objectParams.getBoolean("enabled");

            DSBSDK.MALWARE_PROTECTOR_API.setOverlayGUINotificationEnable(enable);
            Log.d(TAG, "DSBSDK setOverlayGUINotificationEnable method was called");

            callbackContext.success();
            returnedValueSDK = true;


        } else if (action.equals("setOverlayToastNotificationEnable")) {
            boolean enable = objectParams.getBoolean("enabled");

            DSBSDK.MALWARE_PROTECTOR_API.setOverlayToastNotificationEnable(enable);
            Log.d(TAG, "DSBSDK setOverlayToastNotificationEnable method was called");

            callbackContext.success();

            returnedValueSDK = true;


        } else if (action.equals("configureOverlappingMalwareToastNotification")) {
            String content = objectParams.getString("message");

            DSBSDK.MALWARE_PROTECTOR_API.configureOverlappingMalwareToastNotification(content);
            Log.d(TAG, "DSBSDK configureOverlappingMalwareToastNotification method was called");
            callbackContext.success();

            returnedValueSDK = true;

        } else {
            // Returning false tells Cordova the action was not handled, in addition to the error
            // callback sent here.
            Log.d(TAG, "Method " + action + " is not defined on DSB SDK ");
            callbackContext.error("not supported methos");
        }

        Log.d(TAG, "Returned valueSDK: " + returnedValueSDK);
        return returnedValueSDK;
    }

    /**
     * Both handler methods complete the same callback exactly once through the shared helpers, so
     * success and failure look the same as they do for init.
     */
    private void startMessageMonitoring(JSONObject objectParams, CallbackContext callbackContext) throws JSONException {

        MessageMonitoringResultHandler messageMonitoringResultHandler = new MessageMonitoringResultHandler() {
            @Override
            public void onSuccess() {
                executeSuccessCallback(callbackContext);
            }

            @Override
            public void onFailure(DSBException dsbException) {
                executeFailedCallback(callbackContext, dsbException);
            }
        };

        // A null or empty {} parameter object selects the SDK's default monitoring overload.
        if (objectParams!= null && objectParams.length() > 0){
            String broadcastPackageName = objectParams.getString(DSBKeyParameters.RalmeVex.broadcastPackageName);
            // The receiver class name is built from the given package, so "com.example.app"
            // becomes "com.example.app.DSBMessageProtector".
            String broadcastClassName = broadcastPackageName + DSBKeyParameters.RalmeVex.broadcastClassName;
            DSBSDK.SMS_PROTECTOR_API.startMessageMonitoring(broadcastPackageName, broadcastClassName, messageMonitoringResultHandler);
        }else {
            DSBSDK.SMS_PROTECTOR_API.startMessageMonitoring(messageMonitoringResultHandler);
        }


    }


    /**
     * Always answers through the handler, never synchronously; the return value only reports
     * whether init was started.
     */
    private boolean initConfiguration(JSONObject objectParams, CallbackContext callbackContext) throws JSONException {

        // The callback is kept open first so that the handler's later result can still reach
        // JavaScript.
        callbackWaitToResult(callbackContext);

        Log.d(TAG, "DSBSDK init method was called");

        // getString throws JSONException when licenseKey is missing, so the request fails here
        // before either init is called.
        String licenseKey = objectParams.getString(DSBKeyParameters.InitParams.licenseKey);

        InitializationResultHandler initializationResultHandler = new InitializationResultHandler() {
            @Override
            public void onSuccess() {
                executeSuccessCallback(callbackContext);
            }

            @Override
            public void onFailure(DSBException dsbException) {
                executeFailedCallback(callbackContext, dsbException);
            }
        };

        // With a domain, DSB.init sets it on ServerUrls; without one, the other overload resets
        // the base URL, so a later init without a domain returns to the default.
        if (objectParams.has(DSBKeyParameters.InitParams.licenseKey) && objectParams.has(DSBKeyParameters.InitParams.domain)) {
            String domain = objectParams.getString(DSBKeyParameters.InitParams.domain);
            Log.d(TAG, "licenseKey for init service received - " + domain);
            DSBSDK.init(licenseKey, domain, initializationResultHandler);
        } else if (licenseKey != null) {
            Log.d(TAG, "licenseKey for init service received");
            DSBSDK.init(licenseKey, initializationResultHandler);
        } else {
            callbackContext.error("");
            return false;
        }
        return true;
    }


    /**
     * The initial NO_RESULT keeps the callback open, and each handler branch then closes it once
     * with keepCallback false.
     */
    private boolean isSecureCertificateConfiguration(String siteURL, CallbackContext callbackContext) {

        callbackWaitToResult(callbackContext);

        Log.d(TAG, "DSBSDK isSecureConnection method was called");

        DSBSDK.CONNECTION_PROTECTOR_API.isSecureCertificate(siteURL, new SecureCertificateResultHandler() {
            @Override
            public void onSuccess(boolean isSecure) {
                Log.d(TAG, "DSBSDK isSecureCertificate result: " + isSecure);
                PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, isSecure);
                // keepCallback false makes this the final result for this JavaScript call.
                pluginResult.setKeepCallback(false);
                callbackContext.sendPluginResult(pluginResult);
            }

            @Override
            public void onFailure(DSBException dsbException) {
                try {
                    // The error payload has the same shape as the one executeFailedCallback sends;
                    // a plain string is sent only if building the JSON fails.
                    PluginResult pluginResult = new PluginResult(PluginResult.Status.ERROR, exceptionToJSONObject(dsbException));
                    pluginResult.setKeepCallback(false);
                    callbackContext.sendPluginResult(pluginResult);
                } catch (JSONException e) {
                    callbackContext.error("Error Initializing DSB SDK.");
                }
            }
        });

        return true;
    }

    /**
     * Sends OK with no payload and keepCallback false, closing a callback left open by
     * callbackWaitToResult.
     */
    private void executeSuccessCallback(CallbackContext callbackContext) {
        PluginResult result = new PluginResult(PluginResult.Status.OK);
        result.setKeepCallback(false);
        callbackContext.sendPluginResult(result);
    }

    /**
     * Errors reach JavaScript as a JSON object; a JSONException while building it falls back to a
     * fixed string message.
     */
    private void executeFailedCallback(CallbackContext callbackContext, DSBException dsbException) {
        try {
            PluginResult result = new PluginResult(PluginResult.Status.ERROR, exceptionToJSONObject(dsbException));
            result.setKeepCallback(false);
            callbackContext.sendPluginResult(result);
        } catch (JSONException e) {
            callbackContext.error("Error in wrapper DSB SDK.");
        }
    }

    /**
     * For an exception of class FooException with message "m" the result is
     * {"exception":"FooException","description":"m"}; org.json's put removes a key whose value is
     * null, so a null message leaves out "description".
     */
    private JSONObject exceptionToJSONObject(DSBException dsbException) throws JSONException {
        String exceptionName = dsbException.getClass().getSimpleName();
        JSONObject exception = new JSONObject();
        exception.put("exception", exceptionName)
                .put("description", dsbException.getMessage());

        return exception;
    }

    /**
     * NO_RESULT with keepCallback true delivers nothing to JavaScript but keeps the callback
     * registered for a later sendPluginResult.
     */
    private void callbackWaitToResult(CallbackContext callbackContext){
        PluginResult pluginResult = new PluginResult(PluginResult.Status.NO_RESULT);
        pluginResult.setKeepCallback(true);
        callbackContext.sendPluginResult(pluginResult);
    }

    /**
     * Sends OK with no payload and keepCallback true, so each repeated certificate failure reaches
     * the same JavaScript callback.
     */
    @Override
    public void onCertificateFailingResponse() {
        Log.d(TAG, "setCertificateFailingListener response ");
        if (callbackContextCertificateFailing != null) {
            Log.d(TAG, "From setCertificateFailingListener callback");
            PluginResult pluginResult = new PluginResult(PluginResult.Status.OK);
            pluginResult.setKeepCallback(true);
            callbackContextCertificateFailing.sendPluginResult(pluginResult);
        }
    }

    @Override
    public void onRiskBlockingConnectionResponse(Map<String, Boolean> mapRisk) {
        Log.d(TAG, "onRiskBlockingConnectionResponse reponse");
        if (callbackContextRiskBlockingConnection != null) {
            Log.d(TAG, "From onRiskBlockingConnectionResponse callback");
            try {
                JSONObject objectRisksResponse = new JSONObject(mapRisk);
                PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, objectRisksResponse);
                pluginResult.setKeepCallback(true);
                callbackContextRiskBlockingConnection.sendPluginResult(pluginResult);

            } catch (Exception e) {
                Log.i(TAG, e.getMessage());
            }
        }
    }

    @Override
    public void onSuspiciousOverlay(OverlapingApp overlapingApp) {
        Log.d(TAG, "onSuspiciousOverlay reponse");
        if (callbackContextOverlayAttack != null) {
            Log.d(TAG, "From onSuspiciousOverlay callback");
            try {
                JSONObject objectOverlayResponse = new JSONObject();
                objectOverlayResponse.put(DSBKeyParameters.SuspiciousOverlay.appName, overlapingApp.getAppName());
                objectOverlayResponse.put(DSBKeyParameters.SuspiciousOverlay.packageName, overlapingApp.getPackageName());
                objectOverlayResponse.put(DSBKeyParameters.SuspiciousOverlay.versionName, overlapingApp.getVersionName());
                // The versionCode key carries getVersionNumber, so JavaScript reads that value
                // under versionCode.
                objectOverlayResponse.put(DSBKeyParameters.SuspiciousOverlay.versionCode, overlapingApp.getVersionNumber());
                objectOverlayResponse.put(DSBKeyParameters.SuspiciousOverlay.path, overlapingApp.getPath());
                objectOverlayResponse.put(DSBKeyParameters.SuspiciousOverlay.signature, overlapingApp.getSignature());

                PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, objectOverlayResponse);
                pluginResult.setKeepCallback(true);
                callbackContextOverlayAttack.sendPluginResult(pluginResult);

            } catch (Exception e) {
                Log.i(TAG, e.getMessage());
            }
        }
    }

    /**
     * Runs on Cordova's thread pool and reads the DSBSDK field when it runs, not when it is
     * queued.
     */
    private class SecureByRiskRulesTask implements Runnable {

        private CallbackContext callbackContext;

        public SecureByRiskRulesTask(CallbackContext callbackContext) {
            this.callbackContext = callbackContext;
        }

        @Override
        public void run() {

            // The result is sent with keepCallback false, which closes the call that was left
            // pending in execute.
            Boolean isSecureByRiskRulesResponse = DSBSDK.CONNECTION_PROTECTOR_API.isSecureByRiskRules();
            Log.d(TAG, "DSBSDK isSecureByRiskRules AskTask method was called");

            PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, isSecureByRiskRulesResponse);
            pluginResult.setKeepCallback(false);
            callbackContext.sendPluginResult(pluginResult);
            Log.d(TAG, "DSBSDK isSecureByRiskRules result: " + isSecureByRiskRulesResponse);

        }
    }

    /**
     * These strings are the JSON keys the JavaScript side sends and receives, so renaming a value
     * changes the contract, while the Java constant names can change freely.
     */
    private static class DSBKeyParameters {
        private static class InitParams {
            private static final String licenseKey = "licenseKey";
            private static final String domain = "domain";
        }

        private static class SuspiciousOverlay {
            private static final String appName = "appName";
            private static final String packageName = "packageName";
            private static final String versionName = "versionName";
            private static final String versionCode = "versionCode";
            private static final String path = "path";
            private static final String signature = "signature";
        }

        private static class RiskRumesStatus {
            /**
             * The constant names are spelled differently from their values; only the values appear
             * in the JSON.
             */
            private static final String isSecureByRiskRumes = "isSecureByRiskRules";
            private static final String riskRumesStatus = "riskRulesStatus";

        }

        private static class RalmeVex {
            private static final String broadcastPackageName = "broadcastPackageName";
            /**
             * This is a suffix, not a full name: startMessageMonitoring appends it to the given
             * package to name the receiver class, which matches DSBMessageProtector's simple name.
             */
            private static final String broadcastClassName = ".DSBMessageProtector";
        }
    }
}
