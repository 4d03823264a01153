/*
 * Turns share outcomes into short toast messages, and on success records a share-success flag in
 * the Jumei configurator.
 */
package com.selvilio.bxz.selvilio.share;

import com.blankj.utilcode.util.ToastUtils;
import com.jm.core.app.Jumei;
import com.selvilio.bxz.selvilio.MainActivity;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class UmengShareListener implements UMShareListener {
    private final MainActivity activity;

    public UmengShareListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Nothing happens when a share starts; only the outcome callbacks act.
     */
    @Override
    public void onStart(SHARE_MEDIA share_media) {
    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {
        // Only this path sets the success flag; error and cancel show a toast and leave the flag
        // unchanged.
        Jumei.getConfigurator().withShareSuccess(true);
        ToastUtils.showShort("分享成功");
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        ToastUtils.showShort("分享错误");
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
        ToastUtils.showShort("取消分享");
    }
}
