package org.apache.cordova;

import android.app.Activity;

import com.pelronex.secureapp.Util.CustomTheme;
import com.selrelix.did.DetectIDCordovaPlugin.DetectIDCordovaPlugin;

import dsbserver.DsbServerStandIn;
import net.teldalix.dsb.DSBSDKCordovaPlugin;
import standin.keystore.AndroidKeyStoreProvider;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The Cordova example, run under Robolectric (mvn test -Dtest=CordovaExample): it does Cordova's
 * part for the plugins, loads each into a Robolectric activity (CordovaInterface and web view),
 * sends actions to execute as the JavaScript bridge would and prints what comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class CordovaExample {

    private static void send(CordovaTestHost host, CordovaPlugin plugin, String action, String args) throws Exception {
        String id = plugin.getClass().getSimpleName() + "." + action + "#" + host.sent.size();
        boolean handled = plugin.execute(action, new JSONArray(args), host.callback(id));
        System.out.println(id + " handled=" + handled);
        for (PluginResult result : host.results(id)) {
            System.out.println("  -> status " + PluginResult.StatusMessages[result.getStatus()]
                    + " keep=" + result.getKeepCallback() + " " + result.getMessage());
        }
    }

    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CordovaTestHost host = new CordovaTestHost(activity);

        CordovaPlugin theme = host.load(new CustomTheme());
        send(host, theme, "getThemeColor", "[\"0\"]");
        send(host, theme, "getThemeColor", "[\"x\"]");
        send(host, theme, "getThemeDesign", "[]");

        CordovaPlugin detectId = host.load(new DetectIDCordovaPlugin());
        send(host, detectId, "anyAction", "[]");

        AndroidKeyStoreProvider.install();
        DsbServerStandIn dsbServer = DsbServerStandIn.start();
        try {
            CordovaPlugin dsb = host.load(new DSBSDKCordovaPlugin());
            String id = "DSBSDKCordovaPlugin.init";
            dsb.execute("init", new JSONArray("[{\"licenseKey\":\"demo-key\",\"domain\":\"" + dsbServer.domain() + "\"}]"), host.callback(id));
            for (int i = 0; i < 200 && host.results(id).size() < 2; i++) {
                Thread.sleep(50);
                org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            }
            for (PluginResult result : host.results(id)) {
                System.out.println(id + "  -> status " + PluginResult.StatusMessages[result.getStatus()] + " " + result.getMessage());
            }
            send(host, dsb, "getDeviceID", "[]");
            send(host, dsb, "isDeviceRooted", "[]");
            send(host, dsb, "isDeviceHostsFileInfected", "[]");
            send(host, dsb, "setOverlayListener", "[]");
            send(host, dsb, "getRiskRulesStatus", "[]");
            send(host, dsb, "unknownAction", "[]");
        } finally {
            dsbServer.stop();
        }
    }
}
