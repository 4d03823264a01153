/*
 * Drives a first launch end to end against the in-process stub server. It agrees to the privacy
 * prompt, reaches the home tab, opens 我的, signs in with a phone number and SMS code, and checks
 * the signed-in name and the user kept by the server. show prints and draws each step, and each
 * wait runs the main looper until its condition holds.
 */
package com.selvilio.bxz.selvilio;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jm.ec.R;
import com.jm.ec.login.LoginHelper;
import com.jm.ec.main.EcBottomDelegate;
import com.jm.ec.main.VerificateDelegate;
import com.jm.ec.main.personal.PersonalDelegate;
import com.jm.ui.widgit.VerifyCodeView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The README's start command runs launchAgreeAndSignIn: it prints what each screen shows and draws
 * it to target/screens/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest extends AppTestBase {

    /**
     * Step names begin with a digit so the screenshots sort in the order they were taken.
     */
    private void show(String step) throws Exception {
        System.out.println("[" + step + "] " + visibleTexts(activity.getWindow().getDecorView()));
        screenshot(activity.getWindow().getDecorView(), step);
    }

    @Test
    public void launchAgreeAndSignIn() throws Exception {
        // Unlike launchToTabs, this makes no saveFirstEnterApp call, so the app is expected to see
        // a first start and show the privacy launcher.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        show("0-launcher");
        waitFor("privacy dialog", () -> ShadowDialog.getLatestDialog() != null);
        final Dialog privacy = ShadowDialog.getLatestDialog();
        System.out.println("[privacy] " + visibleTexts(privacy.getWindow().getDecorView()));
        // Agreeing is what moves the app on to the bottom tabs.
        privacy.findViewById(R.id.tv_agree).performClick();
        waitFor("bottom tabs", () -> activity.getTopFragment() instanceof EcBottomDelegate);
        // Waiting for a category label means the home content has been drawn, not just the tab
        // bar.
        waitFor("home categories", () -> visibleTexts(activity.getWindow().getDecorView()).contains("开场搭讪"));
        show("1-home");

        click(activity.findViewById(R.id.bottom_bar).findViewWithTag(4));
        // The activity's first fragment is the bottom-tab page and its children are the tabs in
        // bar order, so index 4 is 我的.
        final PersonalDelegate personal = (PersonalDelegate) activity.getSupportFragmentManager().getFragments().get(0)
                .getChildFragmentManager().getFragments().get(4);
        waitFor("personal tab", () -> !personal.isHidden());
        show("2-personal");
        // While signed out, tapping the name brings up MainActivity's phone-number dialog.
        click(personal.getView().findViewById(R.id.tv_name));
        final AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        first(ask.getWindow().getDecorView(), EditText.class).setText("13800001234");
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("sign-in page", () -> activity.getTopFragment() instanceof VerificateDelegate);
        // The code is read from the stub server once it has recorded the SMS request for this
        // number.
        waitFor("SMS code", () -> server.lastCode("13800001234") != null);
        show("3-verify");
        final VerificateDelegate verify = (VerificateDelegate) activity.getTopFragment();
        final VerifyCodeView code = verify.getView().findViewById(R.id.vc_underLine);
        // Typing into the hidden input of VerifyCodeView fills its boxes and, once they are
        // complete, triggers its all-filled callback.
        first(code, EditText.class).setText(server.lastCode("13800001234"));
        waitFor("signed in", () -> activity.getTopFragment() instanceof EcBottomDelegate && LoginHelper.isLogin());
        // The head photo is checked as a BitmapDrawable, which shows that the image request
        // completed.
        waitFor("head photo", () -> ((ImageView) personal.getView().findViewById(R.id.iv_header_photo)).getDrawable() instanceof BitmapDrawable);
        show("4-signed-in");
        // The expected name pairs 用户 with the last four digits of the number used.
        assertEquals("用户1234", ((TextView) personal.getView().findViewById(R.id.tv_name)).getText().toString());
        // The server must hold a user under the uid the app saved.
        assertTrue(server.users.containsKey(LoginHelper.uid()));
    }
}
