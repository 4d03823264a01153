/*
 * WXPayEntryTemplate maps every failure other than cancel to WX_PAY_FAIL.
 */
package com.jm.core.wechat;

/**
 * function：微信支付结果，取值同微信返回的errCode
 */
public final class WXPayConstant {
    public static final int WX_PAY_SUCCESS = 0;
    public static final int WX_PAY_FAIL = -1;
    public static final int WX_PAY_CANCEL = -2;
}
