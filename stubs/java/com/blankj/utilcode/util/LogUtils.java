// Stand-in for blankj utilcode (Android utility library): appends timestamped lines to a log file in the cache.
package com.blankj.utilcode.util;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class LogUtils {

    private LogUtils() {
    }

    /**
     * Appends "time message" to cacheDir/log/util_yyyy-MM-dd.txt; a write failure is only printed.
     */
    public static void file(String message) {
        final Date now = new Date();
        final File dir = new File(Utils.getApp().getCacheDir(), "log");
        dir.mkdirs();
        final File file = new File(dir, "util_" + new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now) + ".txt");
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(now) + " " + message + "\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
