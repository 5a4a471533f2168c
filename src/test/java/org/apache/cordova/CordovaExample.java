package org.apache.cordova;

import android.app.Activity;

import com.pelronex.secureapp.Util.CustomTheme;
import com.selrelix.did.DetectIDCordovaPlugin.DetectIDCordovaPlugin;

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
    }
}
