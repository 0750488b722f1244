/*
 * Keeps values as JSON strings in one private SharedPreferences file, keyed by caller-chosen
 * strings. put serializes with Gson and getOrDefault parses back to the requested class, falling
 * back to a default. get is getOrDefault with a null default. Every instance opens the same
 * preferences file, so values written through one instance are read through any other.
 */
package com.norrara.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.norrara.sdk.log.LogF;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

/**
 * Stores values as JSON in the SDK's SharedPreferences. Only fields marked with @Expose are
 * written and read.
 */
public class CacheUtil {
    private static final String TAG = AppTag.getTag();
    private static final String PREFERENCES_NAME = "norrara_sdk_cache";

    private final SharedPreferences preferences;
    private final Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

    public CacheUtil(Context context) {
        this.preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns null when nothing is stored under the key or the stored JSON doesn't fit the type.
     */
    public <T> T get(String key, Class<T> type) {
        return getOrDefault(key, type, null);
    }

    public <T> T getOrDefault(String key, Class<T> type, T defaultValue) {
        String json = preferences.getString(key, null);
        if (json == null) {
            return defaultValue;
        }
        try {
            T value = gson.fromJson(json, type);
            // Gson gives null for the stored text "null", which is what put writes for a null
            // value, so that also yields the default.
            return value == null ? defaultValue : value;
        } catch (JsonParseException e) {
            LogF.warn(TAG, "Cached value of " + key + " is unreadable", e);
            return defaultValue;
        }
    }

    public void put(String key, Object value) {
        // apply updates the in-memory preferences at once and writes the file in the background,
        // so a following getString already sees the new value.
        preferences.edit().putString(key, gson.toJson(value)).apply();
    }
}
