package com.jm.core.util.file;

import android.os.Environment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * function：文件工具
 */
public final class FileUtil {

    public static final String SDCARD_DIR = Environment.getExternalStorageDirectory().getPath();

    /**
     * e.g. IMG_20201231_235959.jpg
     */
    public static String getFileNameByTime(String head, String postfix) {
        final String time = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        return head + "_" + time + "." + postfix;
    }
}
