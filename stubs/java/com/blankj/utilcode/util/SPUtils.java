// Stand-in for blankj utilcode (Android utility library): the app's default SharedPreferences.
package com.blankj.utilcode.util;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

public final class SPUtils {

    private static final SPUtils INSTANCE = new SPUtils();

    private SPUtils() {
    }

    public static SPUtils getInstance() {
        return INSTANCE;
    }

    /**
     * Looked up on every call, so a replaced Application gets its own preferences.
     */
    private static SharedPreferences sp() {
        final Application app = Utils.getApp();
        return app.getSharedPreferences(app.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public void put(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public void put(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    /**
     * "" when the key is absent.
     */
    public String getString(String key) {
        return sp().getString(key, "");
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return sp().getBoolean(key, defaultValue);
    }

    public void clear() {
        sp().edit().clear().apply();
    }
}
