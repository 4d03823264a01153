/*
 * A mutable, serializable holder for the parameters of one share action. Each setter returns the
 * same instance so calls can be chained, and each getter returns whatever was last set. A field
 * left unset keeps its default: 0, false or null.
 */
package com.jm.ec.share;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * 分享实体类
 */

public class ShareEntity implements Serializable {

    /**
     * Defaults to 0, which matches neither ShareType constant, so the caller must set it to IMAGE
     * or IMAGE_TEXT explicitly.
     */
    private int shareType = 0;
    private String title = null;
    private String content = null;
    private String url = null;
    private String imageUrl = null;
    private String platformType = null;
    /**
     * A flag stored with the share data, false unless set.
     */
    private boolean wechatAndCircle = false;
    /**
     * Stays 0 unless a value is set.
     */
    private int resId = 0;
    private Bitmap bitmap;

    public boolean isWechatAndCircle() {
        return wechatAndCircle;
    }

    public ShareEntity setWechatAndCircle(boolean wechatAndCircle) {
        this.wechatAndCircle = wechatAndCircle;
        return this;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Stores the reference it is given without making a copy.
     */
    public ShareEntity setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        return this;
    }

    public int getShareType() {
        return shareType;
    }

    public ShareEntity setShareType(int shareType) {
        this.shareType = shareType;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public ShareEntity setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getContent() {
        return content;
    }

    public ShareEntity setContent(String content) {
        this.content = content;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public ShareEntity setUrl(String url) {
        this.url = url;
        return this;
    }


    public String getImageUrl() {
        return imageUrl;
    }

    public ShareEntity setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    public int getResId() {
        return resId;
    }

    public ShareEntity setResId(int resId) {
        this.resId = resId;
        return this;
    }

    public String getPlatformType() {
        return platformType;
    }

    public ShareEntity setPlatformType(String platformType) {
        this.platformType = platformType;
        return this;
    }
}
