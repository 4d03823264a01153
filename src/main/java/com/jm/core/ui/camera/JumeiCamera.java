/*
 * Photo source picker. A dialog offers camera, gallery or cancel. The camera writes into a new
 * timestamped file whose Uri is stored in CameraImageBean, and the gallery asks for any image
 * type.
 */
package com.jm.core.ui.camera;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;

import com.jm.core.delegates.PermissionCheckerDelegate;
import com.jm.core.util.file.FileUtil;

import java.io.File;

/**
 * function：拍照（请求码4）或从相册选图（请求码5），结果回到PermissionCheckerDelegate.onActivityResult
 */
public final class JumeiCamera {

    public static File createCropFile() {
        // Names are unique per call because getFileNameByTime never repeats a millisecond; mkdirs
        // makes sure SDCARD_DIR exists.
        final File file = new File(FileUtil.SDCARD_DIR, FileUtil.getFileNameByTime("IMG", "jpg"));
        file.getParentFile().mkdirs();
        return file;
    }

    public static void start(PermissionCheckerDelegate delegate) {
        new AlertDialog.Builder(delegate.getContext())
                .setItems(new String[]{"拍照", "从相册选择", "取消"}, (dialog, which) -> {
                    if (which == 0) {
                        final Uri photo = Uri.fromFile(createCropFile());
                        CameraImageBean.getInstance().setPath(photo);
                        final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // With EXTRA_OUTPUT the camera writes to the file and returns no image
                        // data, hence the stored Uri.
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, photo);
                        delegate.startActivityForResult(intent, 4);
                    } else if (which == 1) {
                        final Intent intent = new Intent(Intent.ACTION_PICK);
                        intent.setType("image/*");
                        delegate.startActivityForResult(intent, 5);
                    }
                    // Choice 2, cancel, only reaches this dismiss.
                    dialog.dismiss();
                })
                .show();
    }
}
