/*
 * Copies the fixed WECHAT account id to the system clipboard and shows a toast. It then launches
 * the messaging app by its hard-coded package and launcher activity, so the user can paste the id
 * there.
 */
package com.jm.ec.main;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.blankj.utilcode.util.ToastUtils;

public class WechatUtil {
    public static final String WECHAT = "demo_wechat_id";
    public static void copyTextAndStartWechatApp(Context context) {
        copyText(context);
        toWechatApp(context);
    }

    public static void copyText(Context context){
        //获取剪贴板管理器：
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
// 创建普通字符型ClipData
        ClipData mClipData = ClipData.newPlainText(null, WECHAT);
// 将ClipData内容放到系统剪贴板里。
        cm.setPrimaryClip(mClipData);
        // The toast text repeats the id literally, so changing WECHAT means changing this string
        // too.
        ToastUtils.showShort("微信号：demo_wechat_id 已复制到剪切板！");
    }
    public static void toWechatApp(Context context){
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            ComponentName cmp = new ComponentName("com.tencent.mm","com.tencent.mm.ui.LauncherUI");
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // Needed because the passed Context may not be an Activity, and starting an activity
            // from a non-activity context requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showShort("亲，请先安装微信哦");
        }
    }
}
