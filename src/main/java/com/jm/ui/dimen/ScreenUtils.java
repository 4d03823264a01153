/*
 * Returns the display height in pixels from the context's resource metrics.
 */
package com.jm.ui.dimen;

import android.content.Context;

public final class ScreenUtils {

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
