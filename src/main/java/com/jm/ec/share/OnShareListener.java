/*
 * A single callback that receives the ShareEntity describing what to share.
 */
package com.jm.ec.share;

/**
 * 分享监听类
 */
public interface OnShareListener {
    void share(ShareEntity shareEntity);
}
