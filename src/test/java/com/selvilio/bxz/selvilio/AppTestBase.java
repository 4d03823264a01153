package com.selvilio.bxz.selvilio;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.jm.core.app.Jumei;
import com.jm.core.delegates.JumeiDelegate;
import com.jm.ec.login.LoginHelper;
import com.jm.ec.main.EcBottomDelegate;
import com.jm.ec.webview.WebViewDelegate;
import com.selvilio.bxz.server.StubServer;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as a user does: the back-end stand-in in process (the app reaches it through the
 * api.host setting), MainActivity built by Robolectric, screens reached through the app's own code.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static StubServer server;
    protected MainActivity activity;
    protected ActivityController<MainActivity> controller;

    @BeforeClass
    public static void startServer() {
        if (server == null) {
            server = StubServer.start(0);
        }
        System.setProperty("api.host", server.url());
    }

    /** Starts MainActivity; a returning user skips the launcher countdown to the bottom tabs. */
    protected EcBottomDelegate launchToTabs() {
        LoginHelper.saveFirstEnterApp();
        activity = (controller = Robolectric.buildActivity(MainActivity.class).setup()).get();
        // a slow start can let the 2 s countdown end before the launcher is seen
        waitFor("launcher", () -> activity.findViewById(com.jm.ec.R.id.tv_launcher_timer) != null
                || activity.getTopFragment() instanceof EcBottomDelegate);
        final View timer = activity.findViewById(com.jm.ec.R.id.tv_launcher_timer);
        if (timer != null) {
            timer.performClick();
        }
        waitFor("bottom tabs", () -> activity.getTopFragment() instanceof EcBottomDelegate);
        return (EcBottomDelegate) activity.getTopFragment();
    }

    /** Taps bottom tab index (首页 课程 求助 聊天工具 我的) and returns its page once shown. */
    @SuppressWarnings("unchecked")
    protected <T extends Fragment> T tab(int index) {
        click(activity.findViewById(com.jm.ec.R.id.bottom_bar).findViewWithTag(index));
        final T page = (T) activity.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments().get(index);
        waitFor("tab " + index, () -> !page.isHidden() && page.getView() != null);
        return page;
    }

    /** Opens a screen on top of the page shown now, as the screens' own start calls do. */
    protected <T extends JumeiDelegate> T open(T delegate) {
        activity.start(delegate);
        waitFor("page", () -> activity.getTopFragment() == delegate && delegate.getView() != null);
        return delegate;
    }

    /** Runs main-thread work (network callbacks, fragment transactions, timers) until the condition holds. */
    protected void waitFor(String what, BooleanSupplier condition) {
        final long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Points the app at a port where nothing listens, so each request fails, until the stand-in is set again. */
    protected static void serverDown(boolean down) {
        Jumei.getConfigurator().withApiHost(down ? "http://127.0.0.1:1" : server.url());
    }

    protected void waitForToast(String text) {
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Drains the activities started so far; the first with that action, or null. */
    protected Intent started(String action) {
        Intent found = null;
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (found == null && action.equals(i.getAction())) found = i;
        }
        return found;
    }

    protected String clipboard() {
        return ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }

    protected Fragment top() {
        return (Fragment) activity.getTopFragment();
    }

    /** Whether MainActivity's phone-number sign-in dialog is showing; it is closed after the check. */
    protected static boolean asksSignIn() {
        final Dialog dialog = ShadowDialog.getLatestDialog();
        final boolean asks = dialog != null && dialog.isShowing()
                && visibleTexts(dialog.getWindow().getDecorView()).contains("手机号登录");
        if (dialog != null) {
            dialog.dismiss();
        }
        return asks;
    }

    /** The title and loaded address of the web page on top, e.g. "用户协议 file:///android_asset/user.html". */
    protected String webPage() {
        waitFor("web page", () -> top() instanceof WebViewDelegate && top().getView() != null
                && first(top().getView(), WebView.class) != null
                && shadowOf(first(top().getView(), WebView.class)).getLastLoadedUrl() != null);
        return ((TextView) top().getView().findViewById(com.jm.ec.R.id.tv_title_webview)).getText() + " "
                + shadowOf(first(top().getView(), WebView.class)).getLastLoadedUrl();
    }

    /** Signs in through the stand-in's SMS login and saves the user with the app's LoginHelper. */
    protected String signIn(String mobile) throws Exception {
        post("index.php?r=qinggan/user/send-sms", "mobile", mobile);
        LoginHelper.save(post("index.php?r=qinggan/user/app-login", "mobile", mobile, "code", server.lastCode(mobile)));
        return LoginHelper.uid();
    }

    protected static String post(String path, String... params) throws Exception {
        final FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < params.length; i += 2) {
            form.add(params[i], params[i + 1]);
        }
        final Request request = new Request.Builder().url(server.url() + "/" + path).post(form.build()).build();
        return new OkHttpClient().newCall(request).execute().body().string();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The first shown view under root whose text holds that text, or null. */
    protected static View withText(View root, String text) {
        final ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.isEmpty() ? null : found.get(0);
    }

    /** The row at that position of a list, scrolled into view. */
    protected View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        waitFor("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Pulls a refresh layout's list by dy pixels (down at the top refreshes, up at the end loads more); waits for that load. */
    protected void pull(View layout, float dy) {
        final RecyclerView list = first(layout, RecyclerView.class);
        waitFor("list at the edge", () -> {
            list.scrollBy(0, dy > 0 ? -100000 : 100000);
            return !list.canScrollVertically(dy > 0 ? -1 : 1);
        });
        final long t = SystemClock.uptimeMillis();
        final float x = layout.getWidth() / 2f, y = layout.getHeight() / 2f;
        for (int i = 0; i <= 5; i++) {
            final MotionEvent e = MotionEvent.obtain(t, t + i, i == 0 ? MotionEvent.ACTION_DOWN : i == 5 ? MotionEvent.ACTION_UP
                    : MotionEvent.ACTION_MOVE, x, y + dy * Math.min(i, 4) / 4, 0);
            layout.dispatchTouchEvent(e);
            e.recycle();
        }
        final String busy = dy > 0 ? "正在刷新..." : "加载更多...";
        if (withText(layout, busy) == null) {
            throw new AssertionError("the pull started no load");
        }
        waitFor(busy, () -> withText(layout, busy) == null);
    }

    /** The first view of that type in the tree, depth first. */
    @SuppressWarnings("unchecked")
    protected static <T extends View> T first(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return (T) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                final T found = first(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts a person sees on the window, in drawing order. */
    protected static String visibleTexts(View view) {
        final StringBuilder texts = new StringBuilder();
        collect(view, texts);
        return texts.toString();
    }

    private static void collect(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(((TextView) view).getText()).append(" | ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Draws the view into target/screens/name.png. */
    protected static void screenshot(View view, String name) throws Exception {
        final Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        final File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
