/*
 * Drives the activity's share entry under Robolectric and checks the toast each path leaves, first
 * with WeChat absent and then with it registered in the shadow package manager. The helpers build
 * on each other: share resets toasts, calls activity.share and drains the main looper; board
 * shares, then asserts the chooser's item labels; choose clicks an item and drains the looper
 * again. The last test sends WeChat's refresh broadcast and pay responses into the app's entry
 * points and records what reaches the ON_WECHAT_PAY callback.
 */
package com.selvilio.bxz.selvilio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.jm.core.app.ConfigKeys;
import com.jm.core.app.Jumei;
import com.jm.core.util.callback.*;
import com.jm.ec.share.ShareEntity;
import com.jm.ec.share.ShareType;
import com.selvilio.bxz.selvilio.wxapi.*;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ShareWechatTest extends AppTestBase {

    /**
     * Registering a PackageInfo for com.tencent.mm is what turns the expected outcome from 分享错误
     * into 分享成功 in shareReportsResult.
     */
    private void installWechat() {
        final PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(activity.getPackageManager()).installPackage(wechat);
    }

    private String share(ShareEntity entity) {
        // Resetting first means a null result shows this share made no toast, rather than an
        // earlier step's toast being read.
        ShadowToast.reset();
        activity.share(entity);
        // Idling the main looper runs posted UI work, so the toast or dialog exists before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    private AlertDialog board(ShareEntity entity, CharSequence... items) {
        share(entity);
        final AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
        // The item order matters because choose clicks by index.
        assertArrayEquals(items, shadowOf(board).getItems());
        return board;
    }

    private String choose(AlertDialog board, int item) {
        shadowOf(board).clickOnItem(item);
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test // MainActivity shares through ShareHandler; 分享错误 without WeChat, 分享成功 and the flag with it
    public void shareReportsResult() {
        launchToTabs();
        final ShareEntity toWechat = new ShareEntity().setPlatformType("wechat").setShareType(ShareType.IMAGE_TEXT).setUrl(server.url()).setTitle("t");
        assertEquals("分享错误", share(toWechat));
        // assertNotEquals(true, ...) also passes when the key was never set, so it only checks
        // that the failed share did not record success.
        assertNotEquals(true, Jumei.getConfigurations().get(ConfigKeys.MEASURE_FACE_SHARE_SUCCESS));
        installWechat();
        assertEquals("分享成功", share(toWechat));
        assertEquals(true, Jumei.getConfigurations().get(ConfigKeys.MEASURE_FACE_SHARE_SUCCESS));
        // An entity with no platform type opens the two-item WeChat board, and index 1 is 微信.
        final AlertDialog board = board(new ShareEntity().setContent("c"), "微信朋友圈", "微信");
        assertEquals("分享成功", choose(board, 1));
    }

    @Test // ShareHandler: wechatAndCircle -> board of four; empty type -> WeChat board; "wechat"/"circle" direct; other -> error
    public void platformChoice() {
        launchToTabs();
        installWechat();
        // With an image URL, index 2 (QQ) gives 分享错误 even though WeChat is installed; with a
        // resource image below, index 0 (微信朋友圈) succeeds.
        AlertDialog board = board(new ShareEntity().setWechatAndCircle(true).setImageUrl("u"), "微信朋友圈", "微信", "QQ", "QQ空间");
        assertEquals("分享错误", choose(board, 2));
        board = board(new ShareEntity().setWechatAndCircle(true).setResId(R.mipmap.logo_default), "微信朋友圈", "微信", "QQ", "QQ空间");
        assertEquals("分享成功", choose(board, 0));
        board = board(new ShareEntity().setPlatformType(""), "微信朋友圈", "微信");
        // Cancelling the board and then idling is expected to toast 取消分享.
        board.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("取消分享", ShadowToast.getTextOfLatestToast());
        assertEquals("分享成功", share(new ShareEntity().setPlatformType("circle")));
        // The platform match is case-sensitive: "WeChat" takes the error path, while "wechat"
        // succeeds.
        assertEquals("分享错误", share(new ShareEntity().setPlatformType("WeChat")));
    }

    @Test // AppRegister handles WeChat's refresh broadcast; WXPayEntryActivity maps pay results; WXEntryActivity opens
    public void wechatEntryPoints() {
        launchToTabs();
        ShadowLog.clear();
        activity.sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
        shadowOf(Looper.getMainLooper()).idle();
        // Only the log prefix is checked, so registration is expected to fail under Robolectric
        // while the receiver still runs.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.startsWith("register app failed")));

        final List<Integer> results = new ArrayList<>();
        // The cast fixes the callback's type so that results::add receives the Integer error code.
        CallbackManager.getInstance().addCallback(CallbackType.ON_WECHAT_PAY, (IGlobalCallback<Integer>) results::add);
        final WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        // The pay entry activity finishes itself on setup, but onResp can still be called directly
        // on the instance.
        assertTrue(entry.isFinishing());
        for (int code : new int[]{BaseResp.ErrCode.ERR_OK, BaseResp.ErrCode.ERR_USER_CANCEL, BaseResp.ErrCode.ERR_COMM, BaseResp.ErrCode.ERR_AUTH_DENIED}) {
            final PayResp resp = new PayResp();
            resp.errCode = code;
            entry.onResp(resp);
        }
        // A SendAuth response is not a pay response and must add nothing, so the expected list has
        // four entries for the four PayResp codes.
        entry.onResp(new SendAuth.Resp());
        // ERR_OK maps to 0 and ERR_USER_CANCEL maps to -2, while both ERR_COMM and ERR_AUTH_DENIED
        // collapse to -1.
        assertEquals(Arrays.asList(0, -2, -1, -1), results);

        final Activity wxEntry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        assertTrue(wxEntry.isFinishing());
    }
}
