/*
 * Application start-up: configures the Jumei core once per process, then swaps Glide's network
 * loader only when a host override is given.
 */
package com.selvilio.bxz.selvilio;

import android.app.Application;

import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.jm.core.app.Jumei;
import com.jm.core.net.RestClient;

import java.io.InputStream;
import java.util.ArrayList;

import okhttp3.OkHttpClient;

/**
 * 应用入口：配置框架。设置了系统属性api.host（如 http://127.0.0.1:18080）时，所有请求和图片都发往该主机。
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        final String apiHost = System.getProperty("api.host");
        // apiHost may be null and is passed as is. The app starts as non-VIP, with empty chat
        // price and consult lists.
        Jumei.init(this)
                .withApiHost(apiHost)
                .withWeChatAppId(getString(R.string.we_chat_app_id))
                .withVip(false)
                .withChatPrice(new ArrayList<>())
                .withConsultEntities(new ArrayList<>())
                .configure();
        if (apiHost != null) {
            // Glide's URL loading is moved onto an OkHttp client carrying RestClient.TO_API_HOST,
            // the same interceptor used for other requests. Without the property, Glide keeps its
            // default loader.
            Glide.get(this).getRegistry().replace(GlideUrl.class, InputStream.class,
                    new OkHttpUrlLoader.Factory(new OkHttpClient.Builder().addInterceptor(RestClient.TO_API_HOST).build()));
        }
    }
}
