/*
 * Shows one question with its answer and lets the user react to it. create puts the question id in
 * the arguments, onCreate reads it into questionId, and the lazy init posts it to order-info. A
 * code "101" reply fills the four text views and stores the answer id in aid. The tucao button
 * opens a dialog whose confirm posts the typed text with aid to the comment endpoint, so aid is
 * set only after order-info has succeeded. The zan button only plays a fade-in on the flash view
 * and sends no request.
 */
package com.jm.ec.main.personal.seek;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AlphaAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ToastUtils;
import com.jm.core.delegates.JumeiDelegate;
import com.jm.core.net.RestClient;
import com.jm.core.util.log.JLogger;
import com.jm.ec.R;
import com.jm.ec.login.LoginHelper;

public class SeekDetailDelegate extends JumeiDelegate {
    /**
     * Bundle key that create writes and onCreate reads, so both sides must use this constant.
     */
    private static final String ARG_ID = "ARG_ID";
    private String questionId; //问题id
    /**
     * Answer id taken from the order-info data and sent as answer_id when a comment is uploaded.
     */
    private String aid;
    private ImageView ivZan = null;
    private ImageView ivToucao = null;
    /**
     * Kept in a field so that both the dismiss button and uploadInfo close the same dialog; each
     * call to touCaoDialog replaces it with a new one.
     */
    private Dialog dialog = null;

    @Override
    public Object setLayout() {
        return R.layout.seek_detail_delegate;
    }

    /**
     * The id travels in the fragment arguments rather than a field, so it is still there when the
     * fragment is recreated.
     */
    public static SeekDetailDelegate create(String id) {
        SeekDetailDelegate delegate = new SeekDetailDelegate();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_ID, id);
        delegate.setArguments(bundle);
        return delegate;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments, questionId stays null and is posted as the qid as it stands.
        if (bundle != null) {
            questionId = bundle.getString(ARG_ID);
        }
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, View rootView) {
        initView();
        initListener();
    }

    private void initView() {
        //----------------------- 吐槽----------------------------------------
        ivToucao = $(R.id.iv_tucao);
        ivToucao.setOnClickListener(v -> touCaoDialog());
        //----------------------- 赞----------------------------------------
        ivZan = $(R.id.iv_zan);
        // The flash view is made visible, then faded from alpha 0 to 1 over 800 ms, and hidden
        // again when the animation ends, so it only shows for the length of the effect.
        ivZan.setOnClickListener(v -> {
            $(R.id.flash).setVisibility(View.VISIBLE);
            AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
            alphaAnimation.setDuration(800);
            $(R.id.flash).startAnimation(alphaAnimation);
            alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    $(R.id.flash).setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        });
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        requestData();
    }

    private void requestData() {
        RestClient.builder()
                .url("https://api.example/love/order/order-info")
                .params("uid", LoginHelper.uid())
                .params("secret", LoginHelper.secret())
                .params("qid", questionId)
                .success(response -> {
                    dataInfo(response);
                })
                .build()
                .post();
    }

    /**
     * Only a "101" code fills the views: label goes to tv1, question to tv2, detail to tv3 and
     * answer to tv_44. Any other code leaves the layout as it was. A missing data object throws,
     * and the catch logs it.
     */
    private void dataInfo(String response) {
        JLogger.json(response);
        try {
            JSONObject obj = JSON.parseObject(response);
            String code = obj.getString("code");
            if (code.equals("101")) {
                String question = obj.getJSONObject("data").getString("question");
                String detail = obj.getJSONObject("data").getString("detail");
                String answer = obj.getJSONObject("data").getString("answer");
                String label = obj.getJSONObject("data").getString("label");
                // Stored for uploadMsg; until this line runs, aid is null.
                aid = obj.getJSONObject("data").getString("aid");
                ((TextView) $(R.id.tv1)).setText(label);
                ((TextView) $(R.id.tv2)).setText(question);
                ((TextView) $(R.id.tv3)).setText(detail);
                ((TextView) $(R.id.tv_44)).setText(answer);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void touCaoDialog() {
        // The dialog is shown before its window is configured, and the window's content is then
        // replaced with dialog_tucao.
        dialog = new AlertDialog.Builder(getContext()).create();
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setContentView(R.layout.dialog_tucao);
            window.setGravity(Gravity.CENTER);
            window.setWindowAnimations(R.style.anim_panel_up_from_bottom);
            // A transparent window background lets the dialog layout's own background show
            // through.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            // The flags field is assigned rather than OR'd, so FLAG_DIM_BEHIND is the only flag
            // left. dimAmount 0.5 darkens the screen behind the dialog by half.
            params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            params.dimAmount = 0.5f;
            window.setAttributes(params);

            window.findViewById(R.id.iv_dismiss).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });


            // The text field is looked up in the dialog window, not the fragment's view, and is
            // captured by the confirm listener below.
            EditText etContent = window.findViewById(R.id.et_content);
            TextView tvConfirm = window.findViewById(R.id.tv_confirm);
            tvConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The text is trimmed here; uploadMsg rejects what is still empty after
                    // trimming.
                    String msg = etContent.getText().toString().trim();
                    uploadMsg(msg);
                }
            });

        }
    }

    /**
     * Blank text shows a toast and returns without a request, leaving the dialog open.
     */
    private void uploadMsg(String msg) {
        if (TextUtils.isEmpty(msg)) {
            ToastUtils.showShort("请输入吐槽内容");
            return;
        }

        RestClient.builder()
                .url("https://api.example/love/order/comment")
                .params("uid", LoginHelper.uid())
                .params("secret", LoginHelper.secret())
                .params("answer_id", aid)
                .params("text", msg)
                .success(response -> {
                    // Failure and error both call showErrorMsg, and the dialog stays open with its
                    // text.
                    uploadInfo(response);
                })
                .failure(() -> showErrorMsg())
                .error((code, msg1) -> showErrorMsg())
                .build()
                .post();
    }

    /**
     * The server's msg is toasted for any parsed reply. Only code "101" closes the dialog; other
     * codes leave it open so the user can retry.
     */
    private void uploadInfo(String response) {
        try {
            JSONObject object = JSON.parseObject(response);
            ToastUtils.showShort(object.getString("msg"));
            String code = object.getString("code");
            if (code.equals("101")) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The back arrow pops this screen off the delegate stack.
     */
    private void initListener() {
        //----------------------- 返回键 ----------------------------------------
        $(R.id.iv_back_feedback).setOnClickListener(v -> getSupportDelegate().pop());
    }
}
