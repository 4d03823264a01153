/*
 * Shows the profile tab. Each time it becomes visible, it refreshes the avatar and name from
 * LoginHelper. On lazy init it checks VIP status once, only for a logged-in user, and stores the
 * result in the global configurator. Row taps open other screens on the parent delegate's stack or
 * show a dialog. Actions that need a login send NOT_SIGNED to the hosting activity when the user
 * is not logged in.
 */
package com.jm.ec.main.personal;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.jm.core.app.Jumei;
import com.jm.core.delegates.bottom.BottomItemDelegate;
import com.jm.core.net.RestClient;
import com.jm.ec.R;
import com.jm.ec.dialog.DialogHelper;
import com.jm.ec.login.LoginHelper;
import com.jm.ec.main.UserSecretUtil;
import com.jm.ec.main.WechatUtil;
import com.jm.ec.main.personal.seek.SeekHelpDelegate;
import com.jm.ui.launcher.ILauncherListener;
import com.jm.ui.launcher.OnLauncherFinishTag;

import de.hdodenhof.circleimageview.CircleImageView;

public class PersonalDelegate extends BottomItemDelegate {

    private CircleImageView cvImage = null;
    private TextView tvName = null;
    /**
     * Set in onAttach only when the activity implements ILauncherListener; otherwise it stays
     * null.
     */
    private ILauncherListener mILauncherListener = null;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (activity instanceof ILauncherListener) {
            mILauncherListener = (ILauncherListener) activity;
        }
    }

    @Override
    public Object setLayout() {
        return R.layout.personal_delegate;
    }

    /**
     * Runs on every show, so the header follows logins and logouts made on other screens; it
     * relies on initView having found both views.
     */
    @Override
    public void onSupportVisible() {
        super.onSupportVisible();

        changeStatusBar();

        if (!LoginHelper.isLogin()) {
            // When logged out, shows the fixed not-logged-in text and the default avatar.
            tvName.setText("未登录");
            cvImage.setImageResource(R.drawable.default_user_header);
        } else {
            Glide.with(_mActivity)
                    .load(LoginHelper.headPhoto())
                    .into(cvImage);

            tvName.setText(LoginHelper.username());
        }
    }

    /**
     * Has only a success handler, so a failed or errored request leaves the stored VIP flag
     * unchanged.
     */
    private void getUserInfo() {
        RestClient.builder()
                .url("https://weapp.service.example/index.php?r=qinggan/user/check-vip")
                .params("uid", LoginHelper.uid())
                .params("secret", LoginHelper.secret())
                .success(response -> userInfo(response))
                .build()
                .post();
    }

    /**
     * Only code "101" updates the flag: a vip value of "1" stores true, and any other value,
     * including a missing one, stores false.
     */
    private void userInfo(String response) {
        try {
            JSONObject json = JSON.parseObject(response);
            String code = json.getString("code");
            if (code.equals("101")) {
                JSONObject data = json.getJSONObject("data");
                String vip = data.getString("vip");
                Jumei.getConfigurator().withVip("1".equals(vip) ? true : false);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, View rootView) {
        initView();
        initListener();
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);

        // The VIP check is made once per lazy init and only for a logged-in user.
        if (LoginHelper.isLogin())
            getUserInfo();
    }

    private void initView() {
        cvImage = $(R.id.iv_header_photo);
        tvName = $(R.id.tv_name);
    }

    private void initListener() {
        // Both the name and the avatar lead to goLogin, which does nothing when the user is
        // already logged in.
        tvName.setOnClickListener(v -> goLogin());
        cvImage.setOnClickListener(v -> goLogin());
        $(R.id.ll_seed).setOnClickListener(v -> seekHelp());
        $(R.id.ll_feedback).setOnClickListener(v -> feedBack());
        $(R.id.ll_kefu).setOnClickListener(v -> kefu());
        $(R.id.ll_secret).setOnClickListener(v -> secret());
        $(R.id.iv_setting).setOnClickListener(v -> goSetting());
    }

    /**
     * Settings opens only for a logged-in user; otherwise the activity is told the user is not
     * signed in.
     */
    private void goSetting() {
        if (LoginHelper.isLogin()) {
            getParentDelegate().getSupportDelegate().start(new SettingDelegate());
        } else {
            mILauncherListener.onLauncherFinish(OnLauncherFinishTag.NOT_SIGNED);
        }
    }

    /**
     * The secret and feedback screens open without a login check, unlike settings and seek help.
     */
    private void secret() {
       getParentDelegate().getSupportDelegate().start(UserSecretUtil.secret());
    }

    private void feedBack() {
        getParentDelegate().getSupportDelegate().start(UserSecretUtil.user());
    }

    private void seekHelp() {
        if (LoginHelper.isLogin()) {
            getParentDelegate().getSupportDelegate()
                    .start(new SeekHelpDelegate());
        } else {
            mILauncherListener.onLauncherFinish(OnLauncherFinishTag.NOT_SIGNED);
        }
    }

    /**
     * Shows a dialog built from WechatUtil.WECHAT; its confirm button copies the text and starts
     * the WeChat app.
     */
    private void kefu() {
        DialogHelper.create(getContext(), WechatUtil.WECHAT, R.layout.dialog_wechat,0,R.id.tv_confirm,
                ()-> WechatUtil.copyTextAndStartWechatApp(getContext()));
    }

    public void goLogin() {
        if (!LoginHelper.isLogin()) {
            mILauncherListener.onLauncherFinish(OnLauncherFinishTag.NOT_SIGNED);
        }
    }

}
