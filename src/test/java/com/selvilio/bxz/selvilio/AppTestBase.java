package com.selvilio.bxz.selvilio;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jm.core.delegates.JumeiDelegate;
import com.jm.ec.login.LoginHelper;
import com.jm.ec.main.EcBottomDelegate;
import com.selvilio.bxz.server.StubServer;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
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
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // On a slow first start the launcher's real-time countdown may already have ended.
        waitFor("launcher", () -> activity.findViewById(com.jm.ec.R.id.tv_launcher_timer) != null
                || activity.getTopFragment() instanceof EcBottomDelegate);
        if (activity.findViewById(com.jm.ec.R.id.tv_launcher_timer) != null) {
            activity.findViewById(com.jm.ec.R.id.tv_launcher_timer).performClick();
        }
        waitFor("bottom tabs", () -> activity.getTopFragment() instanceof EcBottomDelegate);
        return (EcBottomDelegate) activity.getTopFragment();
    }

    /** Opens a screen on top of the page shown now, as the screens' own start calls do. */
    @SuppressWarnings("unchecked")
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

    protected void waitForToast(String text) {
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Taps bottom tab index (0 首页 .. 4 我的) and returns its delegate once shown. */
    protected Fragment tab(int index) {
        click(activity.findViewById(com.jm.ec.R.id.bottom_bar).findViewWithTag(index));
        final Fragment tab = activity.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments().get(index);
        waitFor("tab " + index, () -> !tab.isHidden() && tab.getView() != null);
        return tab;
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
