/*
 * Runs the SMS-code login step for one phone number. create() stores the number in the arguments
 * and onCreate() reads it back. On view binding the delegate requests a code from the server and
 * starts a 60-second countdown that keeps the resend button disabled. When every box of the
 * VerifyCodeView is filled, the code is posted to the login endpoint. A result code of "101" saves
 * the session through LoginHelper, tells the hosting activity (if it implements ILauncherListener)
 * that the user is signed in, and pops this delegate.
 */
package com.jm.ec.main;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ToastUtils;
import com.jm.core.delegates.JumeiDelegate;
import com.jm.core.net.RestClient;
import com.jm.core.util.log.JLogger;
import com.jm.core.util.timer.BaseTimerTask;
import com.jm.core.util.timer.ITimerListener;
import com.jm.ec.R;
import com.jm.ec.login.LoginHelper;
import com.jm.ui.launcher.ILauncherListener;
import com.jm.ui.launcher.OnLauncherFinishTag;
import com.jm.ui.widgit.VerifyCodeView;

import java.text.MessageFormat;
import java.util.Timer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @role 验证码
 */
@SuppressWarnings("all")
public class VerificateDelegate extends JumeiDelegate implements ITimerListener {

    private static final String PHONE_NUM = "PHONE_NUM";
    /**
     * Countdown length in seconds. onTimer() shows mCount before decrementing it, and resets
     * mCount to this value once it drops below zero.
     */
    private static final int COUNT = 60;
    /**
     * 需要进行检测的手机号码
     */
    private String phoneNum;
    private int mCount = COUNT;
    private Timer mTimer = null;//倒计时器
    private BaseTimerTask mTimeTask = null;//任务
    private VerifyCodeView verifyCodeView = null;//验证码输入框
    private ILauncherListener mILauncherListener = null;
    private Button btnReGet = null;
    /**
     * 手机号码
     */
    private TextView tvPhoneNum = null;

    public static VerificateDelegate create(String phoneNum) {
        final VerificateDelegate delegate = new VerificateDelegate();
        final Bundle args = new Bundle();
        args.putString(PHONE_NUM, phoneNum);
        delegate.setArguments(args);
        return delegate;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            phoneNum = args.getString(PHONE_NUM);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The listener stays null when the host activity does not implement ILauncherListener. A
        // successful login then still saves and pops, but sends no sign-in notice.
        if (activity instanceof ILauncherListener) {
            mILauncherListener = (ILauncherListener) activity;
        }
    }

    @Override
    public Object setLayout() {
        return R.layout.verificate_delegate;
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View view) {
        initView();
        sendMessageCode();
    }

    private void initView() {
        tvPhoneNum = $(R.id.tv_phone_number);
        // phoneNum must be non-null here, since formatPhoneNum() reads its length; it is only set
        // from the argument passed to create().
        tvPhoneNum.setText("+86 "+formatPhoneNum(phoneNum));
        btnReGet = $(R.id.btn_reget);
        $(R.id.iv_back).setOnClickListener(v -> getSupportDelegate().pop());//返回的监听
        verifyCodeView = $(R.id.vc_underLine);
        verifyCodeView.setOnAllFilledListener(checkCode -> mobileLogin(checkCode));//输入完成的监听
    }

    /**
     * 开启一个倒计时发送验证码  包括Timer tASK  UI更新
     */
    private void sendMessageCode() {
        unClickStatus();
        mTimer = new Timer();
        mTimeTask = new BaseTimerTask(this, mCount);
        unClickStatus();
        mTimer.schedule(mTimeTask, 0, 1000);
        sendCodeTask();
    }

    /**
     * 获取按钮不可点击状态
     */
    private void unClickStatus() {
        btnReGet.setClickable(false);
        btnReGet.setBackgroundResource(R.drawable.background_fdf6db_solid);
        btnReGet.setTextColor(Color.parseColor("#999999"));
    }

    /**
     * 获取按钮可点击状态
     */
    private void clickStatus() {
        btnReGet.setBackgroundResource(R.drawable.background_ffda44_solid);
        btnReGet.setTextColor(Color.parseColor("#222222"));
        btnReGet.setClickable(true);
    }


    private void sendCodeTask() {
        RestClient.builder()
                .url("https://api.site.example/index.php?r=qinggan/user/send-sms")
                .params("mobile", phoneNum)
                .success(this::handleSendCode)
                .failure(this::showErrorMsg)
                .error(this::showToast)
                .build()
                .post();
    }

    /**
     * Both the code and the message from the server are ignored, so every error callback on the
     * send request shows the same daily-limit notice.
     */
    private void showToast(int code, String msg) {
        ToastUtils.showLong("抱歉，您今日获取验证码次数已达上限");
    }

    private void handleSendCode(String response) {
        try {
            JLogger.e(response);
            // Keeps the resend button disabled after a successful send; it is re-enabled only when
            // the countdown ends.
            unClickStatus();
            ToastUtils.showLong(JSON.parseObject(response).getString("msg"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据验证码登录
     */
    private void mobileLogin(String checkCode) {
        RestClient.builder()
                .url("https://api.site.example/index.php?r=qinggan/user/app-login")
                .params("mobile", phoneNum)
                .params("code", checkCode)
                .success(this::handleLoginResult)
                .failure(this::showErrorMsg)
                .error((code, msg) -> showErrorMsg())
                .build()
                .post();
    }

    /**
     * 处理登录结果
     */
    private void handleLoginResult(String data) {
        try {
            JSONObject object = JSON.parseObject(data);
            String code = object.getString("code");
            // Only "101" counts as success. Any other code just shows the server's msg and leaves
            // the user on this screen to enter a code again.
            if ("101".equals(code)) {
                ToastUtils.showShort(object.getString("msg"));
                LoginHelper.save(data);
                if (mILauncherListener != null) {
                    mILauncherListener.onLauncherFinish(OnLauncherFinishTag.SIGNED);
                }
                getSupportDelegate().pop();
            } else {
                ToastUtils.showShort(object.getString("msg"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            showErrorMsg();
        }
    }

    @Override
    public void onTimer() {
        // Timer ticks arrive off the main thread, so the button update is posted to the UI thread.
        getProxyActivity().runOnUiThread(() -> {
            if (btnReGet != null) {
                btnReGet.setText("重新获取 " + MessageFormat.format("{0}s", mCount));
                mCount--;
                // Trace from 60: the first tick shows "60s" and leaves 59, and the 60th shows "1s"
                // and leaves 0. The 61st leaves -1, so the same run replaces the text with the
                // plain label, stops the timer and re-enables the button, about 60 seconds after
                // the start.
                if (mCount < 0) {
                    if (mTimer != null) {
                        mCount = COUNT;
                        mTimer.cancel();
                        mTimer = null;
                        btnReGet.setText("重新获取");
                        clickStatus();
                        // A new click listener is set each time the countdown ends. A click clears
                        // the entered code and starts a fresh countdown and code request.
                        btnReGet.setOnClickListener(v -> {
                            verifyCodeView.clearVcText();
                            sendMessageCode();
                        });
                    }
                }
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the timer so no more ticks are posted once the delegate is destroyed.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * 取出手机号中的数字（最多11位），并按 3-4-4 插入空格
     * @param phoneNumWithBlank
     */
    private String formatPhoneNum(String phoneNumWithBlank) {
        String num = "^[0-9]*$";
        Matcher isNum;
        int length = 11; //设置最大字符
        StringBuilder phoneNum = new StringBuilder();
        // Keeps only ASCII digits, at most 11 of them; every other character, spaces included, is
        // dropped.
        for (int i = 0; i < phoneNumWithBlank.length() && phoneNum.length() < length; i++) {
            isNum = Pattern.compile(num).matcher(String.valueOf(phoneNumWithBlank.charAt(i)));
            if (phoneNumWithBlank.charAt(i) != ' ' && isNum.matches()) {//不是空格, 并且符合正则表达式,才执行操作
                phoneNum.append(phoneNumWithBlank.charAt(i));
            }
        }
        if (phoneNum.length() > 3) {//到达插入空格的长度
            phoneNum.insert(3, " ");//手机号中插入空格
        }
        // The first insert shifted the digits by one, so index 8 falls after the seventh digit.
        // For "12345678901" the result is "123 4567 8901".
        if (phoneNum.length() > 8) {//到达插入空格的长度
            phoneNum.insert(8, " ");//手机号中插入空格
        }
        return phoneNum.toString();
    }
}
