// Stand-in for Umeng share (social share SDK, not rebuilt): a share board and a share that succeeds only if the platform's app is installed.
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * The platforms cannot be reached, so the content is accepted but not sent: share() reports
 * onStart, then onResult when the platform's app is installed, else onError.
 */
public class ShareAction {

    /** Board names, by SHARE_MEDIA ordinal. */
    private static final String[] NAMES = {"微信", "微信朋友圈", "QQ", "QQ空间"};

    private final Activity activity;
    private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
    private SHARE_MEDIA platform;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        displayList = list;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        return this;
    }

    public ShareAction withText(String text) {
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * The share board: choosing a platform shares to it, cancelling reports onCancel.
     */
    public void open() {
        final String[] names = new String[displayList.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = NAMES[displayList[i].ordinal()];
        }
        new AlertDialog.Builder(activity)
                .setTitle("分享到")
                .setItems(names, (dialog, which) -> {
                    platform = displayList[which];
                    share();
                })
                .setNegativeButton("取消", (dialog, which) -> dialog.cancel())
                .setOnCancelListener(dialog -> listener.onCancel(platform))
                .show();
    }

    public void share() {
        if (platform == null) {
            listener.onError(null, new IllegalStateException("未选择分享平台"));
            return;
        }
        listener.onStart(platform);
        final boolean qq = platform == SHARE_MEDIA.QQ || platform == SHARE_MEDIA.QZONE;
        try {
            activity.getPackageManager().getPackageInfo(qq ? "com.tencent.mobileqq" : "com.tencent.mm", 0);
            listener.onResult(platform);
        } catch (PackageManager.NameNotFoundException e) {
            listener.onError(platform, new IllegalStateException("未安装" + (qq ? "QQ" : "微信")));
        }
    }
}
