/*
 * Builds and shows a centred dialog from a layout the caller supplies, animated up from the
 * bottom, that displays a WeChat number. It has close buttons and a confirm button that runs an
 * optional callback before closing.
 */
package com.jm.ec.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.jm.ec.R;

public class DialogHelper {
    public static void create(Context context, String number,int layoutId, int dismissId,int confirmId, ConfirmCallBack callBack) {
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        // The dialog is shown before its window content is set, because AlertDialog installs its
        // own layout when first shown and would replace a view set earlier.
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setContentView(layoutId);
            window.setGravity(Gravity.CENTER);
            // 添加动画
            window.setWindowAnimations(R.style.anim_panel_up_from_bottom);
            // 去除dialog边框
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            // Flags are assigned rather than OR-ed, so dim-behind is the only window flag left,
            // and the screen behind is dimmed to half.
            lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            lp.dimAmount = 0.5f;
            window.setAttributes(lp);
            // A dismissId of 0 means no extra close view. The layout must still contain
            // iv_dismiss, tv_wechat and the confirmId view, as their lookups are used directly.
            if(dismissId!=0){
                window.findViewById(dismissId).setOnClickListener(v->{dialog.dismiss();});
            }
            window.findViewById(R.id.iv_dismiss).setOnClickListener(v->{dialog.dismiss();});
            TextView wechat = window.findViewById(R.id.tv_wechat);
            wechat.setText("微信号："+number);
            window.findViewById(confirmId).setOnClickListener(v->{
                if(callBack!=null){
                    callBack.confirm();
                }
               dialog.dismiss();
            });
        }
    }

    public interface ConfirmCallBack {
        void confirm();
    }
}
