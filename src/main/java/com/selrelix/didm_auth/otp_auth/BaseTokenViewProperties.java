/*
 * Holds optional token view styling overrides and resolves each one against the Persistence taken
 * from the application component. A field left null means no override, and the getXOrDefault
 * helpers then read the value stored under the given key with the supplied default. A non-null
 * field is returned as is, without touching storage.
 */
package com.selrelix.didm_auth.otp_auth;

import android.content.Context;

import com.selrelix.selrelix_sdk.data.local.persistence.api.Persistence;

import app.di.holder.DidmComponentHolder;

class BaseTokenViewProperties {


    protected Persistence persistence;

    protected String FONT_COLOR = null;
    protected String PROGRESS_BAR_COLOR = null;
    protected String PROGRES_BAR_BACKGROUND_COLOR = null;
    protected Integer PROGRESS_BAR_HEIGHT = null;
    protected Boolean PROGRESS_BAR_ROUND_CORNERS = null;


    public BaseTokenViewProperties( Context context) {
        persistence = DidmComponentHolder.getComponent(context.getApplicationContext()).getPersistence();
    }

    protected  Boolean getBooleanOrDefault(Boolean value, String key, Boolean def) {
        if  ( value == null) {
            value = persistence.get(key,def);
        }
        return value;
    }

    protected  Integer getIntegerOrDefault(Integer value, String key, Integer def) {
        if  ( value == null) {
            value = persistence.get(key,def);
        }
        return value;
    }

    protected  String getStringOrDefault(String value, String key, String def) {
        if  ( value == null) {
            value = persistence.get(key,def);
        }
        return value;
    }
}
