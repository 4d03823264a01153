/*
 * Splash screen that counts down on a label and then replaces itself with EcBottomDelegate;
 * tapping the label skips the wait. A java.util.Timer calls onTimer off the main thread, and
 * onTimer moves to the UI thread to update the label and the count. On creation, if LoginHelper
 * reports a first launch, the user is logged out before the first-entry flag is saved.
 */
package com.jm.ec.launcher;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import com.jm.core.delegates.JumeiDelegate;
import com.jm.core.util.timer.BaseTimerTask;
import com.jm.core.util.timer.ITimerListener;
import com.jm.ec.R;
import com.jm.ec.login.LoginHelper;
import com.jm.ec.main.EcBottomDelegate;
import com.jm.ui.launcher.ILauncherListener;

import java.text.MessageFormat;
import java.util.Timer;

public class LauncherDelegate extends JumeiDelegate implements ITimerListener {

    private AppCompatTextView mTvTimer = null;
    private Timer mTimer = null;
    private int mCount = 2;
    private boolean canClick = false;  //是否可点击
    private ILauncherListener launcherListener = null;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof ILauncherListener) {
            this.launcherListener = (ILauncherListener) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        handleFirstEnterApp();
    }

    /**
     * 处理是否第一次进入app，
     * 若是首次进入，则退出登录
     */

    private void handleFirstEnterApp(){
        if(LoginHelper.isFirstEnterApp()){
            // 退出登陆
            LoginHelper.loginOut();

            LoginHelper.saveFirstEnterApp();
        }
    }

    @Override
    public Object setLayout() {
        return R.layout.launcher_delegate;
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View rootView) {
        startShareWithCheck(); //对share进行初始化
        initTimer();
        mTvTimer = $(R.id.tv_launcher_timer);
        $(R.id.tv_launcher_timer).setOnClickListener(v -> {
            onClickTimerView();
        });

        $(R.id.rl_launcher).setOnClickListener(v -> {
            if(canClick){
                checkIsShowScroll();
            }
        });
    }

    private void onClickTimerView() {
        // Clearing mTimer marks the countdown as finished, so a tick already queued on the UI
        // thread sees null and does not navigate a second time.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
            checkIsShowScroll();
        }
    }

    private void initTimer() {
        mTimer = new Timer();
        final BaseTimerTask timerTask = new BaseTimerTask(this, mCount);
        mTimer.schedule(timerTask, 0, 1000);
    }

    @Override
    public void onTimer() {
        getProxyActivity().runOnUiThread(() -> {
            if (mTvTimer != null) {
                // Starting from mCount 2, the label reads 2s, 1s, then 0s. On that third update
                // mCount drops to -1, the timer is cancelled and the app moves on.
                mTvTimer.setText(MessageFormat.format("跳过\n{0}s", mCount));
                mCount--;

                if (mCount < 0) {
                    if (mTimer != null) {
                        mTimer.cancel();
                        mTimer = null;
                        checkIsShowScroll();
                    }
                }
            }
        });
    }

    private void checkIsShowScroll() {
        getSupportDelegate().startWithPop(new EcBottomDelegate());
    }
    
    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        tranlucentStatusBar();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a countdown that is still running, so no further ticks reach a destroyed screen.
        if(mTimer!=null){
            mTimer.cancel();
        }
    }
}
