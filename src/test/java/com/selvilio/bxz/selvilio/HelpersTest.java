/*
 * Drives several helper classes one after another in a single test against the launched app, and
 * checks each through Robolectric shadows: started intents, toasts, broadcasts, dialogs and the
 * clipboard. The image saves download from the test server. picture() fetches the same paths again
 * with OkHttp so the saved bytes can be compared. scanned() reads the media-scanner broadcasts to
 * find which files the saves wrote.
 */
package com.selvilio.bxz.selvilio;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.jm.core.delegates.JumeiDelegate;
import com.jm.core.util.file.FileUtil;
import com.jm.ec.R;
import com.jm.ec.dialog.DialogHelper;
import com.jm.ec.helper.*;
import com.jm.ec.main.WechatUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class HelpersTest extends AppTestBase {

    @Test // ChatHelper, ImageSaveHelper (refused -> 无法保存图片; two quick saves -> two files), ShareHelper, NetworkHelper, WechatUtil, DialogHelper
    public void helpers() throws Exception {
        final JumeiDelegate page = launchToTabs();
        ChatHelper.chat(activity, "expert_7");
        assertEquals("expert_7", started("cn.melmevex.uikit.ACTION_CHAT").getStringExtra("account"));

        final File album = new File(FileUtil.SDCARD_DIR, "示例相册");
        // Counts the album's files first, or 0 when the folder does not exist yet, so the failed
        // save can be shown to add nothing.
        final int before = album.exists() ? album.list().length : 0;
        ImageSaveHelper.save(page, server.url() + "/no-such-image.jpg");
        waitForToast("无法保存图片");
        assertEquals(before, album.exists() ? album.list().length : 0);
        // two quick saves keep two files, each with its own picture
        ImageSaveHelper.save(page, server.url() + "/expert/1.jpg");
        ImageSaveHelper.save(page, server.url() + "/article/1.jpg");
        // The saves finish asynchronously, so the test polls until both scan broadcasts have been
        // sent instead of asserting at once.
        waitFor("two saves", () -> scanned().length == 2);
        assertEquals("图片保存成功", ShadowToast.getTextOfLatestToast());
        final File[] saved = scanned();
        assertEquals(album, saved[0].getParentFile());
        assertEquals(before + 2, album.list().length);
        // scanned() sorts by path, so these two byte checks rely on the first save's file sorting
        // before the second's.
        assertArrayEquals(picture("/expert/1.jpg"), Files.readAllBytes(saved[0].toPath()));
        assertArrayEquals(picture("/article/1.jpg"), Files.readAllBytes(saved[1].toPath()));

        ShareHelper.share(page, activity, "http://img.example/a.jpg");
        // Runs what the share call posted to the main looper, so the item dialog exists before it
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(new CharSequence[]{"微信朋友圈", "微信"}, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems());

        // Clears earlier toasts, so the null check only sees what the first check() call shows
        // while a network is up.
        ShadowToast.reset();
        NetworkHelper.check();
        assertNull(ShadowToast.getLatestToast());
        // Removing the active network makes the second check() show the no-network toast.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        NetworkHelper.check();
        assertEquals("当前网络不可用", ShadowToast.getTextOfLatestToast());

        // With activity checking on, starting an intent that no activity resolves fails, so the
        // not-installed toast path runs; with it off, the launch intent is only recorded.
        shadowOf(activity.getApplication()).checkActivities(true);
        WechatUtil.copyTextAndStartWechatApp(activity);
        assertEquals("demo_wechat_id", clipboard());
        assertEquals("亲，请先安装微信哦", ShadowToast.getTextOfLatestToast());
        shadowOf(activity.getApplication()).checkActivities(false);
        WechatUtil.toWechatApp(activity);
        assertEquals("com.tencent.mm/.ui.LauncherUI", started(Intent.ACTION_MAIN).getComponent().flattenToShortString());

        // A one-element array lets the lambda set a flag the test can read afterwards.
        final boolean[] confirmed = {false};
        DialogHelper.create(activity, "wx_expert", R.layout.dialog_wechat, 0, R.id.tv_confirm, () -> confirmed[0] = true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("微信号：wx_expert", ((TextView) dialog.findViewById(R.id.tv_wechat)).getText().toString());
        dialog.findViewById(R.id.tv_confirm).performClick();
        // One confirm tap must both run the callback and dismiss the dialog.
        assertTrue(confirmed[0] && !dialog.isShowing());
        // With a null callback the dialog still closes from its dismiss icon.
        DialogHelper.create(activity, "wx_expert", R.layout.dialog_wechat, 0, R.id.tv_confirm, null);
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.iv_dismiss).performClick();
        assertFalse(dialog.isShowing());
    }

    /** The files handed to the media scanner so far, by name (that is, in the order they were named). */
    private File[] scanned() {
        // Keeps only media-scan intents and turns each data path into a File; File sorts by path
        // name, which gives the naming order.
        return shadowOf(activity.getApplication()).getBroadcastIntents().stream()
                .filter(i -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction()))
                .map(i -> new File(i.getData().getPath())).sorted().toArray(File[]::new);
    }

    private static byte[] picture(String path) throws Exception {
        // The call is synchronous and returns the exact bytes the server serves for that path.
        return new OkHttpClient().newCall(new Request.Builder().url(server.url() + path).build()).execute().body().bytes();
    }
}
