package com.selvilio.bxz.selvilio.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * Inherits all behaviour from WXCallbackActivity without overriding anything.
 */
public class WXEntryActivity extends WXCallbackActivity {
}
