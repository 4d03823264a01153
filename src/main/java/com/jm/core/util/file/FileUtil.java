/*
 * Shared external storage root and unique time-based file names.
 */
package com.jm.core.util.file;

import android.os.Environment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * function：文件工具
 */
public final class FileUtil {

    /**
     * Read once, when the class loads.
     */
    public static final String SDCARD_DIR = Environment.getExternalStorageDirectory().getPath();

    private static long sLastTime = 0;

    /**
     * e.g. IMG_20201231_235959_999.jpg; each call gets a later millisecond than the one before.
     */
    public static synchronized String getFileNameByTime(String head, String postfix) {
        // Calls in the same millisecond still differ: two calls at t=1000 use 1000 and 1001. A
        // clock moved back keeps counting from the last value.
        sLastTime = Math.max(System.currentTimeMillis(), sLastTime + 1);
        final String time = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.getDefault()).format(new Date(sLastTime));
        return head + "_" + time + "." + postfix;
    }
}
