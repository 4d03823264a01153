// Stand-in for NetEase IM UIKit (chat screens, not rebuilt): opens the kit's chat screen by intent.
package cn.melmevex.uikit.api;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import cn.melmevex.uikit.api.model.session.SessionCustomization;

public final class NimUIKit {

    private NimUIKit() {
    }

    /**
     * The session screen is not rebuilt, so with nothing handling the action no chat opens.
     * anchor is the message to scroll to (the callers pass null).
     */
    public static void startChatting(Context context, String account, SessionTypeEnum sessionType,
                                     SessionCustomization customization, Object anchor) {
        final Intent intent = new Intent("cn.melmevex.uikit.ACTION_CHAT")
                .putExtra("account", account)
                .putExtra("type", sessionType);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
