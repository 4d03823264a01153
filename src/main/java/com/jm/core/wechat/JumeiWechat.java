/*
 * Lazily created holder singleton. The WeChat API object is built and registered with the
 * configured app id on the first getInstance call, so the configuration must be in place by then.
 */
package com.jm.core.wechat;

import com.jm.core.app.ConfigKeys;
import com.jm.core.app.Jumei;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * function：微信API单例，用配置中的APP_ID注册
 */
public final class JumeiWechat {

    private final IWXAPI WXAPI;

    private static final class Holder {
        private static final JumeiWechat INSTANCE = new JumeiWechat();
    }

    public static JumeiWechat getInstance() {
        return Holder.INSTANCE;
    }

    private JumeiWechat() {
        final String appId = Jumei.getConfiguration(ConfigKeys.WE_CHAT_APP_ID);
        // true asks the SDK to check WeChat's signature.
        WXAPI = WXAPIFactory.createWXAPI(Jumei.getApplicationContext(), appId, true);
        WXAPI.registerApp(appId);
    }

    public final IWXAPI getWXAPI() {
        return WXAPI;
    }
}
