package org.apache.cordova;

import android.app.Activity;

import dsbserver.DsbServerStandIn;
import standin.keystore.AndroidKeyStoreProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The Cordova example, run under Robolectric (mvn test -Dtest=CordovaExample): it does Cordova's
 * part for the plugins, reads the app's res/xml/config.xml into a PluginManager over a Robolectric
 * activity, sends actions by service name to PluginManager.exec as the JavaScript bridge would and
 * prints what comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class CordovaExample {

    private static void send(CordovaTestHost host, String service, String action, String args) {
        // The callback ID joins the service, the action and the current size of host.sent, e.g.
        // "CustomTheme.getThemeColor#0" when nothing has been sent yet, which keeps the results of
        // repeated calls apart.
        String id = service + "." + action + "#" + host.sent.size();
        host.pluginManager.exec(service, action, id, args);
        System.out.println(id + " sent back " + host.results(id).size());
        for (PluginResult result : host.results(id)) {
            // StatusMessages is indexed by the numeric status to print its name.
            System.out.println("  -> status " + PluginResult.StatusMessages[result.getStatus()]
                    + " keep=" + result.getKeepCallback() + " " + result.getMessage());
        }
    }

    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CordovaTestHost host = new CordovaTestHost(activity);
        for (PluginEntry entry : host.pluginManager.getPluginEntries()) {
            System.out.println("config.xml: " + entry.service + " -> " + entry.pluginClass);
        }

        send(host, "CustomTheme", "getThemeColor", "[\"0\"]");
        // The same action with a non-numeric argument, next to "0" above, shows how the plugin
        // answers bad input.
        send(host, "CustomTheme", "getThemeColor", "[\"x\"]");
        send(host, "CustomTheme", "getThemeDesign", "[]");
        send(host, "DetectIDCordovaPlugin", "anyAction", "[]");
        send(host, "SIBSamsungPayInAppProvisioning", "REQUEST_GET_SAMSUNG_PAY_STATUS_RESULT", "[]");
        // A service name with no config.xml entry shows what PluginManager answers for an unknown
        // plugin.
        send(host, "NoSuchPlugin", "anyAction", "[]");

        AndroidKeyStoreProvider.install();
        DsbServerStandIn dsbServer = DsbServerStandIn.start();
        try {
            String id = "DSBSDKCordovaPlugin.init";
            host.pluginManager.exec("DSBSDKCordovaPlugin", "init", id, "[{\"licenseKey\":\"demo-key\",\"domain\":\"" + dsbServer.domain() + "\"}]");
            // init answers asynchronously, so the loop idles the main looper for up to 10 s until
            // two results for its ID have arrived.
            for (int i = 0; i < 200 && host.results(id).size() < 2; i++) {
                Thread.sleep(50);
                org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            }
            for (PluginResult result : host.results(id)) {
                System.out.println(id + "  -> status " + PluginResult.StatusMessages[result.getStatus()] + " " + result.getMessage());
            }
            // These calls come after init, so the DSB plugin answers from whatever licence state
            // init left.
            send(host, "DSBSDKCordovaPlugin", "getDeviceID", "[]");
            send(host, "DSBSDKCordovaPlugin", "isDeviceRooted", "[]");
            send(host, "DSBSDKCordovaPlugin", "isDeviceHostsFileInfected", "[]");
            send(host, "DSBSDKCordovaPlugin", "setOverlayListener", "[]");
            send(host, "DSBSDKCordovaPlugin", "getRiskRulesStatus", "[]");
            send(host, "DSBSDKCordovaPlugin", "unknownAction", "[]");
        } finally {
            dsbServer.stop();
        }
    }
}
