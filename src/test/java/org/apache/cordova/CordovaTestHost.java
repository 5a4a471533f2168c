package org.apache.cordova;

import android.app.Activity;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Test host doing a Cordova activity's part: the real CordovaInterfaceImpl over a Robolectric
 * activity, the app's res/xml/config.xml read by ConfigXmlParser, a PluginManager built from its
 * entries, and a web view that keeps each PluginResult sent to the JavaScript side.
 */
public final class CordovaTestHost {

    public final List<PluginResult> sent = Collections.synchronizedList(new ArrayList<>());
    public final List<String> sentIds = Collections.synchronizedList(new ArrayList<>());
    public final CordovaInterface cordova;
    public final CordovaWebView webView;
    public final PluginManager pluginManager;

    public CordovaTestHost(Activity activity) {
        ConfigXmlParser parser = new ConfigXmlParser();
        parser.parse(activity);
        cordova = new CordovaInterfaceImpl(activity);
        webView = (CordovaWebView) Proxy.newProxyInstance(CordovaWebView.class.getClassLoader(),
                new Class<?>[]{CordovaWebView.class}, (proxy, method, args) -> {
                    if (method.getName().equals("sendPluginResult")) {
                        sentIds.add((String) args[1]);
                        sent.add((PluginResult) args[0]);
                    }
                    if (method.getName().equals("getPreferences")) return parser.getPreferences();
                    Class<?> type = method.getReturnType();
                    if (type == boolean.class) return false;
                    if (type.isPrimitive() && type != void.class) return 0;
                    return null;
                });
        pluginManager = new PluginManager(webView, cordova, parser.getPluginEntries());
    }

    /** Results sent so far for one callback id. */
    public List<PluginResult> results(String id) {
        List<PluginResult> out = new ArrayList<>();
        synchronized (sent) {
            for (int i = 0; i < sent.size(); i++) {
                if (id.equals(sentIds.get(i))) out.add(sent.get(i));
            }
        }
        return out;
    }
}
