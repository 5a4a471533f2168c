/*
 * JSON conversion helpers built on Gson. Every call creates a fresh GsonBuilder through
 * createGsonBuilder, which registers adapters for RSAPublicKeySpec and RSAPrivateKeySpec plus any
 * caller-supplied ones. It then builds a new Gson for that single conversion. Overloads without a
 * factories map pass null, which adds only the RSA adapters.
 */
package com.selrelix.selrelix_sdk.data.utils;

import com.selrelix.selrelix_sdk.data.utils.json.RSAPrivateKeySpecGsonAdapter;
import com.selrelix.selrelix_sdk.data.utils.json.RSAPublicKeySpecGsonAdapter;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class GsonUtil {

    public static <T> T fromJson(String data, Class<T> classType) {
        return fromJson(data, classType, null);
    }

    public static <T> T fromJson(String data, Class<T> classType, HashMap<Type, Object> factories) {
        return createGsonBuilder(factories).create().fromJson(data, classType);
    }

    /**
     * The Type overload serves generic targets that a Class cannot express, such as a TypeToken
     * type.
     */
    public static <T> T fromJson(String data, Type classType) {
        return fromJson(data, classType, null);
    }

    public static <T> T fromJson(String data, Type classType, HashMap<Type, Object> factories) {
        return createGsonBuilder(factories).create().fromJson(data, classType);
    }

    public static <T> ArrayList<T> fromJsonToList(String data) {
        return fromJsonToList(data, null);
    }

    public static <T> ArrayList<T> fromJsonToList(String data, HashMap<Type, Object> factories) {
        // The anonymous TypeToken subclass keeps the generic list type at runtime. A null result,
        // which Gson gives for empty input, becomes an empty list, so callers never receive null.
        ArrayList<T> result = fromJson(data, new TypeToken<ArrayList<String>>(){}.getType(), factories);
        if ( result ==null) {
            return new ArrayList<T>();
        }
        return result;
    }

    public static GsonBuilder createGsonBuilder(HashMap<Type, Object> factories) {
        GsonBuilder builder = new GsonBuilder();

        builder.registerTypeAdapter(RSAPublicKeySpec.class, new RSAPublicKeySpecGsonAdapter());
        builder.registerTypeAdapter(RSAPrivateKeySpec.class, new RSAPrivateKeySpecGsonAdapter());

        // Each map value goes to registerTypeAdapter under its key type. Because these are
        // registered after the RSA adapters, an entry for an RSA spec type overwrites the built-in
        // adapter.
        if (factories != null && factories.size() > 0) {
            Set<Type> keys = factories.keySet();
            for (Iterator<Type> i = keys.iterator(); i.hasNext();) {
                Type type = i.next();
                builder.registerTypeAdapter(type, factories.get(type));
            }
        }

        return builder;
    }


    public static String toJson(Object value) {
        return toJson(value, null);
    }

    public static String toJson(Object value, HashMap<Type, Object> factories) {
        return createGsonBuilder(factories).create().toJson(value);
    }

}
