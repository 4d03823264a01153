/*
 * A feedback screen that posts the trimmed feedback text and the trimmed WeChat field, along with
 * the login uid and secret, through RestClient. Only the feedback text is checked: it must be at
 * least 10 characters after trimming. The send button is disabled when a post starts and enabled
 * again in each of the success, error and failure callbacks, so it cannot send twice while a post
 * is pending. A reply whose code is "101" clears both fields and pops the screen; the server's msg
 * is toasted on every parsed reply.
 */
package com.jm.ec.main.personal.feedback;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ToastUtils;
import com.jm.core.delegates.JumeiDelegate;
import com.jm.core.net.RestClient;
import com.jm.ec.R;
import com.jm.ec.login.LoginHelper;

public class FeedbackDelegate extends JumeiDelegate {
    private EditText mEtContent = null;
    private EditText weChat = null;

    @Override
    public Object setLayout() {
        return R.layout.feedback_delegate;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, View rootView) {
        mEtContent = $(R.id.et_content_feedback);
        weChat = $(R.id.et_wechat);
        $(R.id.btn_feedback).setOnClickListener(v -> feedback());
        $(R.id.iv_back_feedback).setOnClickListener(v -> getSupportDelegate().pop());
    }

    /**
     * Validation runs first, and the button is disabled only when it passes, so a rejected input
     * leaves the button usable.
     */
    public void feedback() {
        if (checkValue()) {
            $(R.id.btn_feedback).setEnabled(false);
            feedbackTask();
        }
    }

    /**
     * The length is taken after trim, so "   hello   " counts as 5 characters and is rejected with
     * a toast. The isEmpty test is also covered by the length check, since an empty string has
     * length 0.
     */
    private boolean checkValue() {
        String content = mEtContent.getText().toString().trim();
        if (TextUtils.isEmpty(content) || content.length() < 10) {
            ToastUtils.showShort("反馈内容不少于10个字");
            return false;
        }
        return true;
    }

    /**
     * Both fields are read again here, at send time, rather than taken from checkValue.
     */
    private void feedbackTask() {
        RestClient.builder()
                .url("")
                .params("uid", LoginHelper.uid())
                .params("secret", LoginHelper.secret())
                .params("content", mEtContent.getText().toString().trim())
                .params("weixin", weChat.getText().toString().trim())
                .success(response -> {
                    // The button is enabled again before parsing, so a malformed reply that throws
                    // inside the try still leaves it usable.
                    $(R.id.btn_feedback).setEnabled(true);
                    try {
                        JSONObject obj = JSON.parseObject(response);
                        ToastUtils.showShort(obj.getString("msg"));
                        String code = obj.getString("code");
                        // Only "101" counts as success; any other code keeps the typed text so the
                        // user can edit it and send again.
                        if ("101".equals(code)) {
                            mEtContent.getText().clear();
                            weChat.getText().clear();
                            getSupportDelegate().pop();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                })
                .error((code, msg) -> {
                    // The error and failure callbacks each enable the button again before calling
                    // showErrorMsg.
                    $(R.id.btn_feedback).setEnabled(true);
                    showErrorMsg();
                })
                .failure(() -> {
                    $(R.id.btn_feedback).setEnabled(true);
                    showErrorMsg();
                })
                .build()
                .post();
    }
}
