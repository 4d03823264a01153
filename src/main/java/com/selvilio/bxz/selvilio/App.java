package com.selvilio.bxz.selvilio;

import android.app.Application;

import com.jm.core.app.Jumei;

import java.util.ArrayList;

/**
 * 应用入口：配置框架。设置了系统属性api.host（如 http://127.0.0.1:18080）时，所有请求都发往该主机。
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Jumei.init(this)
                .withApiHost(System.getProperty("api.host"))
                .withWeChatAppId(getString(R.string.we_chat_app_id))
                .withVip(false)
                .withChatPrice(new ArrayList<>())
                .withConsultEntities(new ArrayList<>())
                .configure();
    }
}
