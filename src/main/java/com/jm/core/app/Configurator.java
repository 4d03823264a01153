/*
 * Keeps app-wide settings in one static map. Chained with* setters each store one value under a
 * ConfigKeys constant and return the same singleton. The constructor seeds CONFIG_READY as false
 * along with the Handler. configure() switches readiness on, initialises Logger and Utils, and
 * resets the three money values. getConfiguration refuses every read until configure() has run,
 * and it throws when a key holds no value. Interceptors collect in one shared list, which is
 * stored under INTERCEPTOR. Web events go to EventManager instead of the map.
 */
package com.jm.core.app;

import android.app.Activity;
import android.os.Handler;

import com.blankj.utilcode.util.Utils;
import com.jm.core.delegates.web.event.Event;
import com.jm.core.delegates.web.event.EventManager;
import com.jm.core.entity.Chat;
import com.jm.core.entity.TypeEntity;
import com.jm.core.entity.UserInfo;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Interceptor;

/**
 * @description 配置类
 */
public final class Configurator {

    /**
     * Static, so every reader sees the same entries. Values are of mixed types and come back
     * through the unchecked cast in getConfiguration, so the caller's expected type must match
     * what the setter stored.
     */
    private static final HashMap<Object, Object> JUMEI_CONFIGS = new HashMap<>();
    /**
     * One list that grows with every interceptor call and is never cleared here. The map stores
     * this same list object, so later additions are visible through INTERCEPTOR.
     */
    private static final ArrayList<Interceptor> INTERCEPTORS = new ArrayList<>();
    /**
     * The no-argument Handler binds to the Looper of the thread that first loads this class, so
     * that thread must already have a Looper, such as the main thread.
     */
    private static final Handler HANDLER = new Handler();

    /**
     * Seeding CONFIG_READY matters: checkConfiguration unboxes that entry, and an absent key would
     * fail there with a NullPointerException instead of the readiness message.
     */
    private Configurator() {
        JUMEI_CONFIGS.put(ConfigKeys.CONFIG_READY, false);
        JUMEI_CONFIGS.put(ConfigKeys.HANDLER, HANDLER);
    }

    /**
     * @desc 返回配置类单例对象
     */
    private static class Holder {
        /**
         * The JVM initialises Holder on the first getInstance call, so the constructor runs once
         * and lazily.
         */
        private static final Configurator INSTANCE = new Configurator();
    }

    static Configurator getInstance() {
        return Holder.INSTANCE;
    }

    public Configurator withHairGender(String hairGender) {
        JUMEI_CONFIGS.put(ConfigKeys.HAIR_GENDER, hairGender);
        return this;
    }

    public Configurator withShareSuccess(boolean isShareSuccess) {
        JUMEI_CONFIGS.put(ConfigKeys.MEASURE_FACE_SHARE_SUCCESS, isShareSuccess);
        return this;
    }

    public Configurator withDownloadApk(boolean isDownLoadApk) {
        JUMEI_CONFIGS.put(ConfigKeys.IS_DOWANLOAD_APK, isDownLoadApk);
        return this;
    }

    public Configurator withConsultEntities(List<TypeEntity> consultEntities) {
        JUMEI_CONFIGS.put(ConfigKeys.CONSULT_ENTITIES, consultEntities);
        return this;
    }

    public Configurator withVip(boolean isVip) {
        JUMEI_CONFIGS.put(ConfigKeys.VIP, isVip);
        return this;
    }

    /**
     * @desc 配置完初始化的参数
     */
    public final void configure() {
        //初始化Logger
        Logger.addLogAdapter(new AndroidLogAdapter());
        //初始化AppUtils
        JUMEI_CONFIGS.put(ConfigKeys.CONFIG_READY, true);
        // This must come after CONFIG_READY is set to true, because Jumei.getApplicationContext
        // goes through checkConfiguration. It also needs Jumei.init to have stored the context
        // first, or getConfiguration throws "APPLICATION_CONTEXT IS NULL".
        Utils.init(Jumei.getApplicationContext());
        // These overwrite any amounts set earlier in the chain. For example,
        // withTotalMoney("5.00") before configure() ends as "0.00", so amounts must be set after
        // configure().
        JUMEI_CONFIGS.put(ConfigKeys.TOTAL_MONEY, "0.00");
        JUMEI_CONFIGS.put(ConfigKeys.FREZEN_MONEY, "0.00");
        JUMEI_CONFIGS.put(ConfigKeys.WITHDRAW_MONEY, "0.00");

    }

    /**
     * @param host
     * @description 初始化url
     */
    public final Configurator withApiHost(String host) {
        JUMEI_CONFIGS.put(ConfigKeys.API_HOST, host);
        return this;
    }

    /**
     * @param interceptor 拦截器
     * @description 初始化拦截器
     */
    public final Configurator withInterceptor(Interceptor interceptor) {
        // Duplicates are not filtered: adding the same interceptor twice stores it twice.
        // Re-putting the list under INTERCEPTOR is what creates the key on the first call.
        INTERCEPTORS.add(interceptor);
        JUMEI_CONFIGS.put(ConfigKeys.INTERCEPTOR, INTERCEPTORS);
        return this;
    }

    /**
     * @param interceptors 拦截器
     * @description 初始化拦截器
     */
    public final Configurator withInterceptors(ArrayList<Interceptor> interceptors) {
        // Appends to the interceptors already added, never replacing them. A null argument makes
        // addAll throw.
        INTERCEPTORS.addAll(interceptors);
        JUMEI_CONFIGS.put(ConfigKeys.INTERCEPTOR, INTERCEPTORS);
        return this;
    }

    /**
     * @param delayed
     * @description 延迟时间
     */
    public Configurator withLoaderDelay(long delayed) {
        JUMEI_CONFIGS.put(ConfigKeys.LOADER_DELAYED, delayed);
        return this;
    }

    /********************** 第三方登录配置 ******************/

    /**
     * @param qqAppId
     * @description QQ登录的AppID
     */
    public final Configurator withQQAppId(String qqAppId) {
        JUMEI_CONFIGS.put(ConfigKeys.QQ_APP_ID, qqAppId);
        return this;
    }

    /**
     * @param qqAppSecret
     * @description QQ登录的AppSecret
     */
    public final Configurator withQQAppSecret(String qqAppSecret) {
        JUMEI_CONFIGS.put(ConfigKeys.QQ_APP_SECRET, qqAppSecret);
        return this;
    }


    /**
     * @param weChatAppId
     * @description 微信登录的AppID
     */
    public final Configurator withWeChatAppId(String weChatAppId) {
        JUMEI_CONFIGS.put(ConfigKeys.WE_CHAT_APP_ID, weChatAppId);
        return this;
    }

    /**
     * @param weChatAppSecret
     * @description 微信登录的AppSecret
     */
    public final Configurator withWeChatAppSecret(String weChatAppSecret) {
        JUMEI_CONFIGS.put(ConfigKeys.WE_CHAT_APP_SECRET, weChatAppSecret);
        return this;
    }

    /************************************************/

    /**
     * @param activity
     * @description 当前页面的activity（弱引用，页面销毁后可回收）
     */
    public Configurator withActivity(Activity activity) {
        // Each call replaces the previous wrapper. Jumei.getActivity unwraps it.
        JUMEI_CONFIGS.put(ConfigKeys.ACTIVITY, new WeakReference<>(activity));
        return this;
    }

    /**
     * @param userInfo 用户信息
     * @description 用户信息
     */
    public Configurator withUserInfo(UserInfo userInfo) {
        JUMEI_CONFIGS.put(ConfigKeys.USER_INFO, userInfo);
        return this;
    }

    /**
     * @param orderNumber 订单号
     * @description 订单号
     */
    public Configurator withOrderNumber(String orderNumber) {
        JUMEI_CONFIGS.put(ConfigKeys.ORDER_NUMBER, orderNumber);
        return this;
    }

    /**
     * @param payURL 支付确认url
     * @description 支付确认url
     */
    public Configurator withPayComfirmURL(String payURL) {
        JUMEI_CONFIGS.put(ConfigKeys.PAY_COMFIRM_URL, payURL);
        return this;
    }

    /**
     * @param money
     * @description 总金额
     */
    public Configurator withTotalMoney(String money) {
        JUMEI_CONFIGS.put(ConfigKeys.TOTAL_MONEY, money);
        return this;
    }

    public Configurator withFrezenMoney(String money) {
        JUMEI_CONFIGS.put(ConfigKeys.FREZEN_MONEY, money);
        return this;
    }

    public Configurator withWithdrawMoney(String money) {
        JUMEI_CONFIGS.put(ConfigKeys.WITHDRAW_MONEY, money);
        return this;
    }


    public Configurator withJavascriptInterface(String name) {
        JUMEI_CONFIGS.put(ConfigKeys.JAVASCRIPT_INTERFACE, name);
        return this;
    }

    public Configurator withWebEvent(String name, Event event) {
        // Bypasses the map, so getConfiguration cannot see web events.
        EventManager.getInstance().addEvent(name, event);
        return this;
    }

    public Configurator withUnpay(boolean unPay) {
        JUMEI_CONFIGS.put(ConfigKeys.UN_PAY, unPay);
        return this;
    }

    public Configurator withWebHost(String webHost) {
        JUMEI_CONFIGS.put(ConfigKeys.WEB_HOST, webHost);
        return this;
    }

    public Configurator withStylistId(String stylistId) {
        JUMEI_CONFIGS.put(ConfigKeys.STYLIST_ID, stylistId);
        return this;
    }

    public Configurator withTimSig(String sig) {
        JUMEI_CONFIGS.put(ConfigKeys.TIM_SIG, sig);
        return this;
    }

    public Configurator withTimIdentify(String id) {
        JUMEI_CONFIGS.put(ConfigKeys.TIM_IDENTIFY, id);
        return this;
    }

    public Configurator withTimFriendAvaterUrl(String avaterUrl) {
        JUMEI_CONFIGS.put(ConfigKeys.TIM_FRIEND_AVATER_URL, avaterUrl);
        return this;
    }

    public Configurator withTimRefreshList(boolean refresh) {
        JUMEI_CONFIGS.put(ConfigKeys.TIM_REFRESH_LIST, refresh);
        return this;
    }

    public Configurator withSharePay(boolean isSharePay) {
        JUMEI_CONFIGS.put(ConfigKeys.SHARE_PAY, isSharePay);
        return this;
    }

    public Configurator withGetIntegral(boolean canGetIntegral) {
        JUMEI_CONFIGS.put(ConfigKeys.CAN_GET_INTEGRAL, canGetIntegral);
        return this;
    }

    public Configurator withShareType(String shareTpye) {
        JUMEI_CONFIGS.put(ConfigKeys.SHARE_TYPE, shareTpye);
        return this;
    }

    public Configurator withChatPrice(List<Chat.DataBean> prices) {
        JUMEI_CONFIGS.put(ConfigKeys.CHAT_PRODUCT_PRICE, prices);
        return this;
    }

    /**
     * @desc 如果检测不至ready字段，就抛出异常
     */
    private void checkConfiguration() {
        // Unboxes the Boolean seeded by the constructor. False until configure() runs.
        final boolean isReady = (boolean) JUMEI_CONFIGS.get(ConfigKeys.CONFIG_READY);
        if (!isReady) {
            throw new RuntimeException("Configuration is not ready, call configure");
        }
    }

    /**
     * @return java.util.HashMap<java.lang.Object, java.lang.Object>
     * @description 获取绑定配置
     */
    public HashMap<Object, Object> getJumeiConfigs() {
        // Returns the live map without the readiness check. This lets Jumei.init write the context
        // before configure(), and any caller can change entries directly.
        return JUMEI_CONFIGS;
    }

    @SuppressWarnings("unchecked")
    final <T> T getConfiguration(Object key) {
        checkConfiguration();
        // A key that was never set and a key stored as null fail alike. For example,
        // withUserInfo(null) followed by Jumei.getUserInfo() throws "USER_INFO IS NULL", because
        // toString on an enum key gives its name.
        if ( JUMEI_CONFIGS.get(key) == null) {
            throw new NullPointerException(key.toString() + " IS NULL");
        }
        // The unchecked cast defers type errors to the caller's assignment. For example, reading a
        // String key into an Integer throws ClassCastException there, not here.
        return (T) JUMEI_CONFIGS.get(key);
    }

}
