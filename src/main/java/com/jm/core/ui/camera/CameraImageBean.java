/*
 * Process-wide holder for the photo Uri; JumeiCamera sets it before launching the camera so that
 * handling of request code 4 can find the file.
 */
package com.jm.core.ui.camera;

import android.net.Uri;

/**
 * function：拍照时照片保存的位置
 */
public final class CameraImageBean {

    private static final CameraImageBean INSTANCE = new CameraImageBean();
    private Uri mPath = null;

    public static CameraImageBean getInstance() {
        return INSTANCE;
    }

    public Uri getPath() {
        return mPath;
    }

    public void setPath(Uri path) {
        this.mPath = path;
    }
}
