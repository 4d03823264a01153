/*
 * Splash screen that shows a consent dialog when its countdown ends or is skipped, instead of
 * navigating. Agreeing saves the first-entry flag through LoginHelper and replaces this screen
 * with EcBottomDelegate. Declining stores SP_IS_FIRST_ENTER_APP and finishes the activity. Two
 * clickable spans open the user agreement and privacy policy pages, and the dialog is shown again
 * when this screen becomes visible after the user returns from them.
 */
package com.jm.ec.launcher;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.jm.core.delegates.JumeiDelegate;
import com.jm.core.util.timer.BaseTimerTask;
import com.jm.core.util.timer.ITimerListener;
import com.jm.ec.R;
import com.jm.ec.login.LoginHelper;
import com.jm.ec.main.EcBottomDelegate;
import com.jm.ec.main.UserSecretUtil;

import java.text.MessageFormat;
import java.util.Timer;

public class RemindLauncherDelegate extends JumeiDelegate implements ITimerListener {

    /**
     * Preference key that SPUtils sets to true from the decline button and from the user-agreement
     * link.
     */
    private static final String SP_IS_FIRST_ENTER_APP = "SP_IS_FIRST_ENTER_APP";
    private AppCompatTextView mTvTimer = null;
    private Timer mTimer = null;
    private int mCount = 2;


    private AlertDialog dialog;
    @Override
    public Object setLayout() {
        return R.layout.launcher_delegate;
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View rootView) {

        initTimer();
        mTvTimer = $(R.id.tv_launcher_timer);
        $(R.id.tv_launcher_timer).setOnClickListener(v -> {
            onClickTimerView();
        });
    }

    private void onClickTimerView() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
            startDialog();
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
                mTvTimer.setText(MessageFormat.format("跳过\n{0}s", mCount));
                mCount--;

                // Same countdown as the plain launcher: from mCount 2 the label shows 2s, 1s, then
                // 0s, and at -1 the timer is cancelled and the consent dialog opens. Nulling
                // mTimer keeps a late tick or a skip tap from opening a second dialog.
                if (mCount < 0) {
                    if (mTimer != null) {
                        mTimer.cancel();
                        mTimer = null;
                        startDialog();
                    }
                }
            }
        });
    }

    private void checkIsShowScroll() {
        getSupportDelegate().startWithPop(new EcBottomDelegate());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mTimer != null) {
            mTimer.cancel();
        }
    }


    /**
     * Four %s slots, each filled with the same app name by String.format in startDialog.
     */
    private String reminder = "欢迎使用%s！%s非常重视您的隐私和个人信息保护。在您使用%s前，请认真阅读《用户协议》和《隐私政策》，您同意并接受全部条款后方可开始使用%s。";

    private void startDialog() {
        dialog = new AlertDialog.Builder(getContext()).create();
        dialog.show();
        // Not cancelable, so neither back nor an outside tap can close it, and the user must agree
        // or decline.
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setContentView(R.layout.dialog_remind_permiss);
            window.setGravity(Gravity.CENTER);
            // 添加动画
            window.setWindowAnimations(R.style.anim_panel_up_from_bottom);
            // 去除dialog边框
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            lp.dimAmount = 0.5f;
            window.setAttributes(lp);
            TextView tvReminder = window.findViewById(R.id.tv_1);
            TextView cancel = window.findViewById(R.id.tv_cancel);
            TextView agree = window.findViewById(R.id.tv_agree);
            cancel.setOnClickListener(v -> {
                startFinish();
            });
            agree.setOnClickListener(v -> {
                enterApp();
            });

            String s = String.format(reminder, "聊天助手APP", "聊天助手APP", "聊天助手APP", "聊天助手APP");
            tvReminder.setText(s);

            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(s);
            // 《用户协议》 与 《隐私政策》 各占 6 个字符
            int start = s.indexOf("《");
            // indexOf finds the first 《, which opens the user agreement title. The spans land
            // correctly only while the inserted app name contains no 《.
            int end = start + 6;
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    getSupportDelegate().start(UserSecretUtil.user());
                    dialog.cancel();
                    // Only this link stores SP_IS_FIRST_ENTER_APP; the privacy link below cancels
                    // the dialog without storing it.
                    SPUtils.getInstance().put(SP_IS_FIRST_ENTER_APP, true);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(Color.parseColor("#FFDA44"));
                    ds.setUnderlineText(false);
                }
            }, start, end, 0);
            // lastIndexOf picks the last 《, which opens the privacy policy title.
            int start1 = s.lastIndexOf("《");
            int end1 = start1 + 6;
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    getSupportDelegate().start(UserSecretUtil.secret());
                    dialog.cancel();
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(Color.parseColor("#FFDA44"));
                    ds.setUnderlineText(false);
                }
            }, start1, end1, 0);
            // LinkMovementMethod is needed for the ClickableSpans to receive taps. The spannable
            // text then replaces the plain text set earlier.
            tvReminder.setMovementMethod(LinkMovementMethod.getInstance());
            tvReminder.setText(builder, TextView.BufferType.SPANNABLE);

        }
    }

    private void enterApp() {
        LoginHelper.saveFirstEnterApp();
        // The dialog is cancelled before navigating, so it does not stay over the next screen.
        dialog.cancel();
        checkIsShowScroll();
    }

    private void startFinish() {
        SPUtils.getInstance().put(SP_IS_FIRST_ENTER_APP, true);
        dialog.cancel();
        _mActivity.finish();
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        tranlucentStatusBar();
        // Re-shows the dialog after the user returns from the agreement or policy page, since
        // their link handlers cancel it. Before the countdown ends, dialog is still null and
        // nothing is shown.
        if (dialog != null) {
            dialog.show();
        }
    }
}
