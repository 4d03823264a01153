/*
 * Settings screen with four actions: back, a toast for the update row, logout, and account
 * deletion; it also shows the app version. Deletion posts uid and secret. handleResult toasts the
 * server's message and logs out only on code "101". Logging out replaces the stored user info with
 * an empty one and, if the activity listens, tells it the user is not signed in.
 */
package com.jm.ec.main.personal;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.jm.core.app.Jumei;
import com.jm.core.delegates.JumeiDelegate;
import com.jm.core.entity.UserInfo;
import com.jm.core.net.RestClient;
import com.jm.ec.R;
import com.jm.ec.login.LoginHelper;
import com.jm.ui.launcher.ILauncherListener;
import com.jm.ui.launcher.OnLauncherFinishTag;

public class SettingDelegate extends JumeiDelegate {

    /**
     * Null when the hosting activity does not implement ILauncherListener; loginOut checks for
     * this.
     */
    private ILauncherListener launcherListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof ILauncherListener) {
            launcherListener = (ILauncherListener) activity;
        }
    }

    @Override
    public Object setLayout() {
        return R.layout.setting_delegate;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, View rootView) throws InterruptedException {

        $(R.id.back).setOnClickListener(v -> getSupportDelegate().pop());
        // The update row only shows a fixed "already the latest version" toast and makes no
        // request.
        $(R.id.ll_update).setOnClickListener(v -> {
            ToastUtils.showShort("该版本已是最新啦！");
        });
        $(R.id.tv_logout).setOnClickListener(v -> loginOut());
        $(R.id.ll_delete_account).setOnClickListener(v -> {
            deleteAccount();
        });

        ((TextView) $(R.id.tv_app_code)).setText(String.format("当前版本：v%s",AppUtils.getAppVersionName()));
    }

    /**
     * Sends the delete request as soon as the row is tapped. Failure and error both show the error
     * message, and success is handled by handleResult.
     */
    private void deleteAccount() {
        RestClient.builder()
                .url("https://qg.service.example/love/user/cancel")
                .params("uid",LoginHelper.uid())
                .params("secret",LoginHelper.secret())
                .success(response -> {
                    handleResult(response);
                })
                .failure(this::showErrorMsg)
                .error((code, msg) -> showErrorMsg())
                .build()
                .post();
    }

    /**
     * The server message is toasted whatever the code. Only code "101" logs the user out. A body
     * that is not a JSON object shows the error message.
     */
    private void handleResult(String response) {
        try {
            JSONObject json = JSON.parseObject(response);
            ToastUtils.showShort(json.getString("msg"));
            if ("101".equals(json.getString("code"))) {
                loginOut();
            }
        } catch (Exception e) {
            showErrorMsg();
        }
    }

    private void loginOut() {
        // Replaces the configured user info with a new empty UserInfo before LoginHelper clears
        // its own login state.
        Jumei.getConfigurator().withUserInfo(new UserInfo());
        LoginHelper.loginOut();

        // Without a listening activity, the user is logged out but stays on this screen.
        if (launcherListener != null)
            launcherListener.onLauncherFinish(OnLauncherFinishTag.NOT_SIGNED);
    }

}
