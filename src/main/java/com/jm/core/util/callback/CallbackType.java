/*
 * Tags for CallbackManager; WXPayEntryTemplate looks up ON_WECHAT_PAY.
 */
package com.jm.core.util.callback;

/**
 * function：全局回调的类型：裁剪完成、微信支付结果
 */
public enum CallbackType {
    ON_CROP,
    ON_WECHAT_PAY
}
