/*
 * Activity that reuses Umeng's WeChat callback handling without any changes.
 */
package com.selvilio.bxz.selvilio.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
