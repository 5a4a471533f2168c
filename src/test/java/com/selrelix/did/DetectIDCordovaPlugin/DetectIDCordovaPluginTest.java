package com.selrelix.did.DetectIDCordovaPlugin;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.apache.cordova.CordovaTestHost;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DetectIDCordovaPluginTest {

    @Test
    public void loadsIntoCordovaAndClaimsEveryAction() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CordovaTestHost host = new CordovaTestHost(activity);
        DetectIDCordovaPlugin plugin = host.load(new DetectIDCordovaPlugin());

        assertSame(host.cordova, plugin.cordova);
        assertSame(host.webView, plugin.webView);
        // execute is empty: it reports the action handled and sends nothing back.
        assertTrue(plugin.execute("anything", new JSONArray(), host.callback("1")));
        assertTrue(host.sent.isEmpty());
    }
}
