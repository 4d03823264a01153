/*
 * Downloads an image from a URL into the album folder under a time-based name. It then shows a
 * toast and asks the media scanner to index the saved file, or shows a failure toast on a download
 * error.
 */
package com.jm.ec.helper;

import android.content.Intent;
import android.net.Uri;

import com.blankj.utilcode.util.ToastUtils;
import com.jm.core.delegates.JumeiDelegate;
import com.jm.core.net.RestClient;
import com.jm.core.util.file.FileUtil;
import com.jm.core.util.log.JLogger;

public class ImageSaveHelper {
    public static void save(JumeiDelegate delegate, String url){
        final String fileName = FileUtil.getFileNameByTime("IMG","jpg");
        JLogger.e(fileName);
        RestClient.builder().url(url)
                .loader(delegate.getContext())
                .dir("示例相册")
                .name(fileName)
                .success(result -> {
                    ToastUtils.showShort("图片保存成功");
                    // This path must match the dir and name given to the download above, or the
                    // scan broadcast points at a file that is not there.
                    String filePath = "file://" + FileUtil.SDCARD_DIR + "/示例相册/" + fileName;
                    delegate.getProxyActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            Uri.parse(filePath)));
                }).error((code, msg) -> {
            ToastUtils.showShort("无法保存图片");
        })
                .build()
                .download();
    }
}
