/*
 * On each broadcast it receives, creates a WeChat IWXAPI with no app id, then registers the app id
 * stored in the Jumei configuration under WE_CHAT_APP_ID.
 */
package com.jm.core.wechat.templates;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jm.core.app.ConfigKeys;
import com.jm.core.app.Jumei;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class AppRegisterTemplate extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        final IWXAPI iwxApi = WXAPIFactory.createWXAPI(context, null);
        iwxApi.registerApp(Jumei.getConfiguration(ConfigKeys.WE_CHAT_APP_ID));
    }
}
