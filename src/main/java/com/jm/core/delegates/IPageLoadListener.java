package com.jm.core.delegates;

/**
 * function：界面加载回调接口
 */
public interface IPageLoadListener {
    /**
     * 开始加载
     */
    void onLoadStart();

    /**
     * 结束加载
     */
    void onLoadEnd();
}
