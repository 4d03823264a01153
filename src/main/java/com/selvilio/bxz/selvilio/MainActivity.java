/*
 * Hosts every page as a fragment inside one container built in code. onCreate registers the
 * activity with the Jumei configurator and loads the launcher page. Launcher pages call back
 * onLauncherFinish, where a signed-out result opens the phone-number dialog. Pages' share requests
 * go through ShareHandler.
 */
package com.selvilio.bxz.selvilio;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.jm.core.app.Jumei;
import com.jm.ec.launcher.LauncherDelegate;
import com.jm.ec.launcher.RemindLauncherDelegate;
import com.jm.ec.login.LoginHelper;
import com.jm.ec.main.VerificateDelegate;
import com.jm.ec.share.OnShareListener;
import com.jm.ec.share.ShareEntity;
import com.jm.ui.launcher.ILauncherListener;
import com.jm.ui.launcher.OnLauncherFinishTag;
import com.selvilio.bxz.selvilio.share.ShareHandler;
import com.selvilio.bxz.selvilio.share.UmengShareListener;

import me.yokeyword.fragmentation.SupportActivity;

/**
 * 宿主Activity：首次进入显示隐私提示的启动页，之后显示倒计时启动页，然后进入底部导航
 */
public class MainActivity extends SupportActivity implements ILauncherListener, OnShareListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final FrameLayout container = new FrameLayout(this);
        // loadRootFragment targets this id, so it must be set before the root page is loaded.
        container.setId(R.id.delegate_container);
        setContentView(container);
        // Registered with the shared configurator before any page is loaded.
        Jumei.getConfigurator().withActivity(this);
        // After recreation the fragment manager restores its pages from the saved state. Loading
        // the root only on a fresh start keeps a second copy from stacking on top.
        if (savedInstanceState == null) {
            loadRootFragment(R.id.delegate_container,
                    LoginHelper.isFirstEnterApp() ? new RemindLauncherDelegate() : new LauncherDelegate());
        }
    }

    /**
     * NOT_SIGNED asks for the phone number and starts the SMS sign-in; after SIGNED the sign-in page
     * has popped and the page below shows the signed-in state when it becomes visible again.
     */
    @Override
    public void onLauncherFinish(OnLauncherFinishTag tag) {
        if (tag == OnLauncherFinishTag.NOT_SIGNED) {
            // Built fresh for each dialog; the lambda below reads its text when the positive
            // button is pressed.
            final EditText phone = new EditText(this);
            phone.setInputType(InputType.TYPE_CLASS_PHONE);
            phone.setHint("请输入手机号");
            // Cancel only closes the dialog. The positive button passes the trimmed text, empty
            // included, to VerificateDelegate, which is started on top of the current page.
            new AlertDialog.Builder(this)
                    .setTitle("手机号登录")
                    .setView(phone)
                    .setNegativeButton("取消", null)
                    .setPositiveButton("获取验证码", (dialog, which) ->
                            start(VerificateDelegate.create(phone.getText().toString().trim())))
                    .show();
        }
    }

    @Override
    public void share(ShareEntity shareEntity) {
        // Each share gets a new listener bound to this activity.
        ShareHandler.share(this, shareEntity, new UmengShareListener(this));
    }
}
