/*
 * Wraps one shared Gson instance behind static methods; Gson can be used from several threads at
 * once.
 */
package com.calnenia.pokerrangesplus.util.json;

import com.google.gson.Gson;

/**
 * Converts the app's beans to and from JSON with their field names as keys.
 */
public class JsonHandler {

    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
