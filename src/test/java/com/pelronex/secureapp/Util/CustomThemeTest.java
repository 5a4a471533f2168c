/*
 * Exercises the CustomTheme Cordova plugin through a test Cordova host. getThemeColor answers OK
 * with "false" for a numeric argument and ERROR with "N/A" for a non-numeric one; setLightTheme is
 * not handled, and setDarkTheme finishes the activity.
 */
package com.pelronex.secureapp.Util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.apache.cordova.CordovaTestHost;
import org.apache.cordova.PluginResult;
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

        // The test machine is no rooted Android: every native check (0 = all of them) says so.
        host.pluginManager.exec("CustomTheme", "getThemeColor", "all", "[\"0\"]");
        // The result is looked up by its callback id, "all", used in the exec call.
        PluginResult result = host.results("all").get(0);
        assertEquals(PluginResult.Status.OK.ordinal(), result.getStatus());
        // The answer is the text "false", not a JSON boolean, so getStrMessage compares it as a
        // string.
        assertEquals("false", result.getStrMessage());

        // A non-numeric check number fails in ThemeHelper and is answered "N/A".
        host.pluginManager.exec("CustomTheme", "getThemeColor", "bad", "[\"dark\"]");
        assertEquals(PluginResult.Status.ERROR.ordinal(), host.results("bad").get(0).getStatus());
        assertEquals("N/A", host.results("bad").get(0).getStrMessage());
    }

    @Test
    public void setDarkThemeFinishesTheCordovaActivityAndUnknownActionsAreNotHandled() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CordovaTestHost host = new CordovaTestHost(activity);

        host.pluginManager.exec("CustomTheme", "setLightTheme", "x", "[]");
        // INVALID_ACTION shows that execute returns false for setLightTheme.
        assertEquals(PluginResult.Status.INVALID_ACTION.ordinal(), host.results("x").get(0).getStatus());
        host.pluginManager.exec("CustomTheme", "setDarkTheme", "dark", "[]");
        // setDarkTheme leaves no result to check; finishing the host activity is its only visible
        // effect.
        assertTrue(activity.isFinishing());
    }
}
