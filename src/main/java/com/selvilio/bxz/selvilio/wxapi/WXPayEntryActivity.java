package com.selvilio.bxz.selvilio.wxapi;

import com.jm.core.wechat.templates.WXPayEntryTemplate;

/**
 * Adds nothing to WXPayEntryTemplate; final, so it cannot be subclassed.
 */
public final class WXPayEntryActivity extends WXPayEntryTemplate {
}
