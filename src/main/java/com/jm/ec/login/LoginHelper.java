/*
 * Persists the signed-in user's session and profile fields, plus a few app flags, as key/value
 * pairs in the default SPUtils preference store, and reads them back for the rest of the app.
 * Logging in fills the store through save(), which pulls secret, uid, username and head photo out
 * of the server response. isLogin() then treats the user as signed in only while both uid and
 * secret are non-empty. loginOut() wipes every key in that store, so the search copy, openid,
 * login type and binding kept here are lost on logout too.
 */
package com.jm.ec.login;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.SPUtils;
import com.jm.core.util.log.JLogger;

/**
 * @role 登录之后的helper类
 */
@SuppressWarnings("all")
public class LoginHelper {
    public static final String SP_SEARCH = "SP_SEARCH";
    private static final String SP_IS_FIRST_ENTER_APP = "SP_IS_FIRST_ENTER_APP";// 是否是第一次进入application

    public static final String SP_UID = "SP_UID";
    public static final String SP_SECRET = "SP_SECRET";
    public static final String SP_USERNAME = "SP_USERNAME";
    public static final String SP_HEAD_PHOTO = "SP_HEAD_PHOTO";
    private static String SP_BINDING = "SP_BINDING";
    private static final String SP_IS_MEMBER = "SP_IS_MEMBER";
    private static final String SP_IS_BINDING_MOBLE = "SP_IS_BINDING_MOBLE";
    /**
     * The only stored value that isVipMember() treats as a member; any other string, or a missing
     * key, reads as not a member.
     */
    private final static String HAVE_MEMBER = "1";
    private static String SP_OPENID = "SP_OPENID";
    private static String SP_LOGIN_TYPE = "SP_LOGIN_TYPE";

    /**
     * 判断是否首次进入APP，未保存过标示时返回true
     *
     * @return isFirstEnterApp
     */
    public static boolean isFirstEnterApp() {
        // The default of true is what makes a fresh install report first entry; the result turns
        // false only after saveFirstEnterApp() has written the flag.
        return SPUtils.getInstance().getBoolean(SP_IS_FIRST_ENTER_APP, true);
    }

    /**
     * 保存是否是第一次进入app的标示
     */
    public static void saveFirstEnterApp() {
        SPUtils.getInstance().put(SP_IS_FIRST_ENTER_APP, false);
    }

    /**
     * 登录判断的两个依据
     *
     * @return isLogin
     */
    public static boolean isLogin() {
        // TextUtils.isEmpty treats null and "" alike, so a missing key and an empty saved string
        // both count as logged out.
        String uid = uid();
        String secret = secret();
        if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(secret)) {
            return true;
        }
        return false;
    }

    public static void saveUid(String uid) {
        SPUtils.getInstance().put(SP_UID, uid);
    }

    public static void saveSecret(String secret) {
        SPUtils.getInstance().put(SP_SECRET, secret);
    }

    public static String uid() {
        return SPUtils.getInstance().getString(SP_UID);
    }

    public static String secret() {
        return SPUtils.getInstance().getString(SP_SECRET);
    }

    public static String username() {
        return SPUtils.getInstance().getString(SP_USERNAME);
    }

    public static String headPhoto() {
        return SPUtils.getInstance().getString(SP_HEAD_PHOTO);
    }

    public static boolean isVipMember(){
        return HAVE_MEMBER.equals(SPUtils.getInstance().getString(SP_IS_MEMBER));
    }

    public static void vipMember(String vipMember){
        SPUtils.getInstance().put(SP_IS_MEMBER,vipMember);
    }

    public static void saveHeadPhoto(String headPhoto) {
         SPUtils.getInstance().put(SP_HEAD_PHOTO, headPhoto);
    }

    public static void saveUsername(String username) {
        SPUtils.getInstance().put(SP_USERNAME, username);
    }

    /**
     * 退出登录
     */
    public static void loginOut() {
        // clear() also removes the first-entry flag, so it is written back as false right after;
        // without this, a user who logs out would be treated as a first-time user again.
        SPUtils.getInstance().clear();
        saveFirstEnterApp();
    }

    public static void saveBinding(String binding) {
        SPUtils.getInstance().put(SP_BINDING, binding);
    }

    public static String getBinding() {
        return SPUtils.getInstance().getString(SP_BINDING);
    }
    public static void save(String data) {
        try {
            String secret, uid, nickName,headPhoto;
            // Expects a body shaped like
            // {"data":{"secret":..,"uid":..,"username":..,"head_photo":..}}. If the body is not
            // JSON or has no "data" object, the chain throws, the catch only logs it, and nothing
            // is saved.
            JSONObject jsonObject = JSON.parseObject(data).getJSONObject("data");
            secret = jsonObject.getString("secret");
            uid = jsonObject.getString("uid");
            nickName = jsonObject.getString("username");
            headPhoto = jsonObject.getString("head_photo");
            // secret and uid are the two values isLogin() checks, so both must be present in the
            // response for the session to count as logged in.
            saveSecret(secret);
            saveUsername(nickName);
            saveUid(uid);
            saveHeadPhoto(headPhoto);
        } catch (Exception e) {
            JLogger.e(e.getMessage());
        }

    }

    public static void saveOpenid(String openid) {
        SPUtils.getInstance().put(SP_OPENID, openid);
    }

    public static void saveCopy(String copy) {
        SPUtils.getInstance().put(SP_SEARCH, copy);
    }

    public static String getCopy() {
        return SPUtils.getInstance().getString(SP_SEARCH);
    }

    public static String getOpenid() {
        return SPUtils.getInstance().getString(SP_OPENID);
    }

    public static void saveLoginType(String loginType) {
        SPUtils.getInstance().put(SP_LOGIN_TYPE, loginType);
    }

    public static String getLoginType() {
        return SPUtils.getInstance().getString(SP_LOGIN_TYPE);
    }
}
