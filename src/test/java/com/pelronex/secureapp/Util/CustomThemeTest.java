package com.pelronex.secureapp.Util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaTestHost;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomThemeTest {

    @Test
    public void getThemeColorAnswersThroughTheNativeRootCheck() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CordovaTestHost host = new CordovaTestHost(activity);
        CustomTheme plugin = host.load(new CustomTheme());

        // The test machine is no rooted Android: every native check (0 = all of them) says so.
        CallbackContext all = host.callback("all");
        assertTrue(plugin.execute("getThemeColor", new JSONArray("[\"0\"]"), all));
        PluginResult result = host.results("all").get(0);
        assertEquals(PluginResult.Status.OK.ordinal(), result.getStatus());
        assertEquals("false", result.getStrMessage());

        // A non-numeric check number fails in ThemeHelper and is answered "N/A".
        CallbackContext bad = host.callback("bad");
        assertTrue(plugin.execute("getThemeColor", new JSONArray("[\"dark\"]"), bad));
        assertEquals(PluginResult.Status.ERROR.ordinal(), host.results("bad").get(0).getStatus());
        assertEquals("N/A", host.results("bad").get(0).getStrMessage());
    }

    @Test
    public void setDarkThemeFinishesTheCordovaActivityAndUnknownActionsAreNotHandled() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CordovaTestHost host = new CordovaTestHost(activity);
        CustomTheme plugin = host.load(new CustomTheme());

        assertFalse(plugin.execute("setLightTheme", new JSONArray(), host.callback("x")));
        assertTrue(host.sent.isEmpty());
        assertTrue(plugin.execute("setDarkTheme", new JSONArray(), host.callback("dark")));
        assertTrue(activity.isFinishing());
    }
}
