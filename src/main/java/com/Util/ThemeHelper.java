/*
 * Passes a Cordova call to the native rootFunction from the themecheckjni library, using the first
 * argument parsed as an int, and returns the native string through the callback.
 */
package com.Util;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;

public class ThemeHelper {
    static{
        System.loadLibrary("themecheckjni");
    }


    public CallbackContext getTheme(JSONArray args,CallbackContext callbackContext){
        try{
            String result = rootFunction(Integer.parseInt(args.getString(0)));
            callbackContext.success(result);
        }catch(Exception e){
            // A missing or non-numeric argument, or any other exception, is reported as "N/A".
            callbackContext.error("N/A");
        }
        return callbackContext;
    }

   public native String rootFunction(int checknumber);
}
