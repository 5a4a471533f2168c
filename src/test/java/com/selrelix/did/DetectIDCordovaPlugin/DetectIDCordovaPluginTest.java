/*
 * Loads DetectIDCordovaPlugin into a test Cordova host, then checks that an arbitrary action sends
 * nothing back and that the plugin holds the host's cordova interface and web view.
 */
package com.selrelix.did.DetectIDCordovaPlugin;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.apache.cordova.CordovaTestHost;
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

        // execute is empty: it reports the action handled and sends nothing back.
        host.pluginManager.exec("DetectIDCordovaPlugin", "anything", "1", "[]");
        // Nothing is sent for the call, so a caller's callback is never answered.
        assertTrue(host.sent.isEmpty());
        DetectIDCordovaPlugin plugin = (DetectIDCordovaPlugin) host.pluginManager.getPlugin("DetectIDCordovaPlugin");
        // assertSame shows that the plugin keeps the exact instances the host passed at
        // initialization, not copies.
        assertSame(host.cordova, plugin.cordova);
        assertSame(host.webView, plugin.webView);
    }
}
