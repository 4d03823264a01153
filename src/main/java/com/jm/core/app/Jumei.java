/*
 * Static entry point over the Configurator singleton. init stores the application context and
 * returns the configurator, so the caller can chain with* calls and then configure(). Each typed
 * getter reads one key through getConfiguration. That means it throws before configure() has run,
 * or when its key was never set or holds null.
 */
package com.jm.core.app;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.jm.core.entity.Chat;
import com.jm.core.entity.TypeEntity;
import com.jm.core.entity.UserInfo;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

/**
 * @description 整个框架的代理类
 */
public final class Jumei {

    public static final String URL_PRIVACY_RULE = "http://www.host.example/privacy-app/index.html";
    public static final String URL_USER_AGREEMENT = "http://www.host.example/user-agreement/index.html";

    public static Configurator init(Context applicationContext) {
        // Stores the context's application context rather than the argument itself, so passing an
        // Activity does not keep that Activity in the static map.
        getConfigurations().put(ConfigKeys.APPLICATION_CONTEXT, applicationContext.getApplicationContext());
        return Configurator.getInstance();
    }

    public static Configurator getConfigurator() {
        return Configurator.getInstance();
    }

    public static HashMap<Object, Object> getConfigurations() {
        return getConfigurator().getJumeiConfigs();
    }

    /**
     * T is inferred from the call site. The typed getters below rely on their return types to pick
     * it, with no runtime check.
     */
    public static <T> T getConfiguration(Object key) {
        return getConfigurator().getConfiguration(key);
    }

    public static Handler getHandler() {
        return getConfiguration(ConfigKeys.HANDLER);
    }

    public static Context getApplicationContext() {
        return getConfiguration(ConfigKeys.APPLICATION_CONTEXT);
    }

    /**
     * Returns whatever withActivity last stored (null once that activity is collected), and throws
     * if it was never called.
     */
    public static Activity getActivity() {
        return Jumei.<WeakReference<Activity>>getConfiguration(ConfigKeys.ACTIVITY).get();
    }

    public static String getApiHost(){
        return getConfiguration(ConfigKeys.API_HOST);
    }

    public static UserInfo getUserInfo(){
        return getConfiguration(ConfigKeys.USER_INFO);
    }

    public static List<TypeEntity> getConsultEntities(){
        return getConfiguration(ConfigKeys.CONSULT_ENTITIES);
    }

    /**
     * Unboxes the stored Boolean. withVip must have been called, or this throws "VIP IS NULL".
     */
    public static boolean isVip(){
        return getConfiguration(ConfigKeys.VIP);
    }

    /**
     * Returns the list passed to withChatPrice as it was stored.
     */
    public static List<Chat.DataBean> getChatProductPrice(){
        return getConfiguration(ConfigKeys.CHAT_PRODUCT_PRICE);
    }
}
