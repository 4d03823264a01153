/*
 * Opens a one-to-one (P2P) chat with the target account through NimUIKit, applying SessionHelper's
 * P2P customization.
 */
package com.jm.ec.helper;

import android.content.Context;

import cn.melmevex.uikit.api.NimUIKit;
import cn.melmevex.uikit.business.session.viewholder.SessionHelper;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

public class ChatHelper {
    /**
     * 与指定账号开始单聊
     */
    public static void chat(Context context, String target){
        NimUIKit.startChatting(context,target, SessionTypeEnum.P2P,SessionHelper.getMyP2pCustomization(),null);
    }
}
