package com.talbebex.testar.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * The app's stored values, in one preferences file. App.onCreate hands in the context. A missing
 * string reads as "", a missing int as 0 and a missing boolean as false.
 */
public class SharedPreferencesUtils {
    private static final String FILE = "testar";
    private static SharedPreferences sp;

    public static void init(Context context) {
        sp = context.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static String getStringValue(String key) {
        return sp.getString(key, "");
    }

    public static void putStringValue(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public static int getIntValue(String key) {
        return sp.getInt(key, 0);
    }

    public static boolean getBooleanValue(String key) {
        return sp.getBoolean(key, false);
    }

    public static void putBooleanValue(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    /** The list stored as JSON under key, or null when nothing is stored. */
    public static <T> List<T> getDataList(String key, Class<T> cls) {
        String json = sp.getString(key, null);
        if (json == null) {
            return null;
        }
        return new Gson().fromJson(json, TypeToken.getParameterized(List.class, cls).getType());
    }

    public static <T> void putDataList(String key, List<T> list) {
        sp.edit().putString(key, new Gson().toJson(list)).apply();
    }

    public static void clearAll() {
        sp.edit().clear().apply();
    }
}
