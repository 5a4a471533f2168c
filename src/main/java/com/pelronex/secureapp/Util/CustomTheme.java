/*
 * Cordova plugin with four actions: getThemeColor hands args and the callback to ThemeHelper,
 * setDarkTheme finishes the activity's task affinity, exitApp finishes the activity and ends the
 * process, and getThemeDesign returns a fixed string literal. An exception in any branch sends
 * "N/A" as the error and returns false, and an unknown action returns false with no reply.
 */
package com.pelronex.secureapp.Util;

import com.Util.ThemeHelper;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class CustomTheme extends CordovaPlugin {
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        if(action.equals("getThemeColor")) {
            ThemeHelper themeHelper= new ThemeHelper();
            try {
                // ThemeHelper sends the reply; this branch only returns true once getTheme returns
                // without throwing.
                themeHelper.getTheme(args,callbackContext);
                return true;
            }catch (Exception e){
                callbackContext.error("N/A");
                return false;
            }
        }else if(action.equals("setDarkTheme")){
            try {
                // No success reply is sent; the only possible reply is the error below.
                cordova.getActivity().finishAffinity();
                return true;
            }catch (Exception e){
                callbackContext.error("N/A");
                return false;
            }
        }else if (action.equals("exitApp")) {
            try {
                cordova.getActivity().finish();
                // System.exit ends the process, so the return after it is not reached in normal
                // flow.
                System.exit(0);
                return true;
            }catch (Exception e){
                callbackContext.error("N/A");
                return false;
            }
        }else if (action.equals("getThemeDesign")) {
            try {
                callbackContext.success("zY9Xw65IpJ-Sj5s0h50r5-vRW8xUawqa-xp4cDbGcch-NbSfAj50M1");

                return true;
            }catch (Exception e){
                callbackContext.error("N/A");
                return false;
            }
        }
        return false;
    }
}
