/*
 * Final activity that takes all its behaviour unchanged from WXPayEntryTemplate.
 */
package com.selvilio.bxz.selvilio.wxapi;

import com.jm.core.wechat.templates.WXPayEntryTemplate;

public final class WXPayEntryActivity extends WXPayEntryTemplate {
}
