// Stand-in for blankj utilcode (Android utility library): keeps the application context for the other utils.
package com.blankj.utilcode.util;

import android.app.Application;
import android.content.Context;

public final class Utils {

    private static Application sApp;

    private Utils() {
    }

    /**
     * Re-set on every call, so a new Application replaces the old one.
     */
    public static void init(Context context) {
        sApp = (Application) context.getApplicationContext();
    }

    public static Application getApp() {
        return sApp;
    }
}
