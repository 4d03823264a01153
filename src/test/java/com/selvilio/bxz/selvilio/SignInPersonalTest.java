/*
 * Exercises SMS-code sign-in and the Personal tab against the test server from AppTestBase.
 * personal() starts at the tabs and stores tab 4's view in the me field, which name() and
 * settings() then read, so it must run before them. askPhone taps the name, types into the phone
 * dialog and waits for the verification page. The tests then read issued codes with
 * server.lastCode and check toasts, LoginHelper state and the server's users and orders maps.
 * Steps that finish asynchronously are awaited with waitFor and waitForToast rather than asserted
 * at once.
 */
package com.selvilio.bxz.selvilio;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jm.core.app.Jumei;
import com.jm.ec.R;
import com.jm.ec.login.LoginHelper;
import com.jm.ec.main.EcBottomDelegate;
import com.jm.ec.main.VerificateDelegate;
import com.jm.ec.main.personal.SettingDelegate;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class SignInPersonalTest extends AppTestBase {

    /**
     * Root view of the Personal tab, set by personal() or directly in personalSignedInChecksVip;
     * it is null until one of them runs.
     */
    private View me;

    /** Starts to the tabs and shows the Personal tab. */
    private View personal() {
        launchToTabs();
        // Assigning and returning in one step keeps the field and the caller's value the same
        // view.
        return me = tab(4).getView();
    }

    /** Taps the Personal tab's name (signed out) and types the number into the phone dialog. */
    private VerificateDelegate askPhone(String typed) {
        click(me.findViewById(R.id.tv_name));
        // The dialog is the support-library AlertDialog, so both the cast and the BUTTON_POSITIVE
        // lookup use that class rather than android.app's.
        final AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        first(ask.getWindow().getDecorView(), EditText.class).setText(typed);
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The page is returned only once its view exists, because callers look up widgets in it at
        // once.
        waitFor("sign-in page", () -> top() instanceof VerificateDelegate && top().getView() != null);
        return (VerificateDelegate) top();
    }

    private String name() {
        return ((TextView) me.findViewById(R.id.tv_name)).getText().toString();
    }

    private View settings() {
        click(me.findViewById(R.id.iv_setting));
        waitFor("settings", () -> top() instanceof SettingDelegate && top().getView() != null);
        return top().getView();
    }

    // A wrong code shows the server's message; the countdown ends in a re-send that issues a new code; the head photo shows.
    @Test
    public void wrongCodeThenCountdownAndResend() {
        personal();
        final VerificateDelegate verify = askPhone("15600000071");
        // The code is read from the server rather than assumed, so the test works whatever code is
        // issued.
        waitFor("SMS code", () -> server.lastCode("15600000071") != null);
        final Button reget = verify.getView().findViewById(R.id.btn_reget);
        final EditText code = first(verify.getView().findViewById(R.id.vc_underLine), EditText.class);
        // The label carries the seconds left, for example "重新获取 59s", and the button is not
        // clickable while it counts down.
        waitFor("countdown", () -> reget.getText().toString().matches("重新获取 \\d+s"));
        assertFalse(reget.isClickable());
        // Whichever of 0000 and 1111 differs from the issued code is typed, so the code is always
        // wrong; the page stays on top and nobody is signed in.
        code.setText("0000".equals(server.lastCode("15600000071")) ? "1111" : "0000");
        waitForToast("验证码错误");
        assertFalse(LoginHelper.isLogin());
        assertSame(verify, top());

        // Each onTimer call advances the countdown by one tick. The loop stops once the button is
        // clickable and makes at most 61 calls, so a stuck countdown fails the assertions below
        // instead of looping forever.
        for (int tick = 0; tick <= 60 && !reget.isClickable(); tick++) {
            verify.onTimer();
        }
        assertEquals("重新获取", reget.getText().toString());
        assertTrue(reget.isClickable());
        click(reget);
        assertFalse(reget.isClickable());
        // Re-sending clears the typed code before the new code arrives.
        assertEquals("", code.getText().toString());
        waitForToast("验证码已发送");
        code.setText(server.lastCode("15600000071"));
        waitFor("signed in", () -> LoginHelper.isLogin() && top() instanceof EcBottomDelegate);
        // The name is 用户 followed by the last four digits of the phone number, here 0071.
        assertEquals("用户0071", name());
        waitFor("head photo", () -> ((ImageView) me.findViewById(R.id.iv_header_photo)).getDrawable() instanceof BitmapDrawable);
    }

    // VerificateDelegate shows the number as "+86 3-4-4" digits, at most eleven.
    @Test
    public void phoneShownInGroups() {
        personal();
        // Spaces, dashes and extra digits all reduce to the same eleven digits, so all four inputs
        // show "+86 138 0000 1234"; the typed string serves as the assertion message.
        for (String typed : new String[]{"13800001234", "138 0000 1234", "138-0000-1234", "1380000123456"}) {
            assertEquals(typed, "+86 138 0000 1234", shownPhone(typed));
        }
        // A short number is grouped as far as it goes, so 13800 becomes "138 00".
        assertEquals("+86 138 00", shownPhone("13800"));
    }

    private String shownPhone(String typed) {
        final View page = askPhone(typed).getView();
        final String shown = ((TextView) page.findViewById(R.id.tv_phone_number)).getText().toString();
        // Going back returns to the tabs, so the next askPhone starts from the Personal tab again.
        click(page.findViewById(R.id.iv_back));
        waitFor("back", () -> top() instanceof EcBottomDelegate);
        return shown;
    }

    // LoginHelper.save signs in only from a reply carrying the user; a bad reply keeps the saved user.
    @Test
    public void saveSignsInOnlyWithUserData() throws Exception {
        // The raw app-login reply is saved directly, bypassing the sign-in page, and must not sign
        // the user in.
        LoginHelper.save(post("index.php?r=qinggan/user/app-login", "mobile", "15600000074", "code", "0000"));
        assertFalse(LoginHelper.isLogin());
        // A reply with a code and a message but no user data is rejected as well.
        LoginHelper.save("{\"code\":\"101\",\"msg\":\"登录成功\"}");
        assertFalse(LoginHelper.isLogin());
        final String uid = signIn("15600000074");
        assertEquals(server.users.get(uid).getString("secret"), LoginHelper.secret());
        assertEquals("用户0074", LoginHelper.username());
        assertEquals(server.users.get(uid).getString("head_photo"), LoginHelper.headPhoto());
        // A reply that is not JSON must leave the saved uid untouched.
        LoginHelper.save("服务器错误");
        assertEquals(uid, LoginHelper.uid());
    }

    // Signed out: "未登录", settings and my consultations ask to sign in, agreement and privacy pages, WeChat copy.
    @Test
    public void personalSignedOut() {
        personal();
        assertEquals("未登录", name());
        click(me.findViewById(R.id.iv_setting));
        // While signed out, both settings and my consultations are expected to ask for sign-in.
        assertTrue(asksSignIn());
        click(me.findViewById(R.id.ll_seed));
        assertTrue(asksSignIn());
        click(me.findViewById(R.id.ll_feedback));
        // webPage yields the page title and URL joined by a space; the back button is clicked
        // before the next link so the tab is on top again.
        assertEquals("用户协议 http://www.site.example/user-agreement/lazx.html", webPage());
        click(top().getView().findViewById(R.id.iv_back_webview));
        click(me.findViewById(R.id.ll_secret));
        assertEquals("隐私声明 http://www.site.example/privacy-app/lazx.html", webPage());
        click(top().getView().findViewById(R.id.iv_back_webview));

        click(me.findViewById(R.id.ll_kefu));
        final Dialog wechat = ShadowDialog.getLatestDialog();
        assertTrue(visibleTexts(wechat.getWindow().getDecorView()).contains("微信号：demo_wechat_id"));
        // Confirming copies the bare id, without the 微信号： label, and dismisses the dialog.
        click(wechat.findViewById(R.id.tv_confirm));
        final ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("demo_wechat_id", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertFalse(wechat.isShowing());
    }

    // Signed in: the name shows and check-vip decides VIP (off while unpaid, on after a paid VIP order).
    @Test
    public void personalSignedInChecksVip() throws Exception {
        final String uid = signIn("15600000072");
        launchToTabs();
        // VIP is forced on locally first, so the wait below proves that the server's check turned
        // it off.
        Jumei.getConfigurator().withVip(true);
        me = tab(4).getView();
        assertEquals("用户0072", name());
        waitFor("VIP off", () -> !Jumei.isVip());
        click(me.findViewById(R.id.tv_name));
        // Once signed in, tapping the name no longer opens the sign-in prompt.
        assertFalse(asksSignIn());

        post("index.php?r=qinggan/vip/make-order-app", "type", "1", "uid", uid, "secret", LoginHelper.secret(), "product_id", "3");
        // The order is marked paid directly in the server's store; personal() then relaunches the
        // tabs so the Personal tab checks VIP again.
        server.orders.get(server.orders.size() - 1).put("paid", true);
        personal();
        waitFor("VIP on", Jumei::isVip);
    }

    // Version text, "already latest", log out, delete account (a stale secret is refused and keeps the user).
    @Test
    public void settingsVersionLogoutDelete() throws Exception {
        signIn("15600000073");
        personal();
        View page = settings();
        assertEquals("当前版本：v1.0.0", ((TextView) page.findViewById(R.id.tv_app_code)).getText().toString());
        click(page.findViewById(R.id.ll_update));
        // The update check is expected to report that this version is already the latest.
        waitForToast("该版本已是最新啦！");
        click(page.findViewById(R.id.tv_logout));
        assertFalse(LoginHelper.isLogin());
        assertTrue(asksSignIn());
        // Back from settings returns to the tab, whose name must refresh to 未登录.
        click(page.findViewById(R.id.back));
        waitFor("signed-out name", () -> "未登录".equals(name()));

        final String uid = signIn("15600000073");
        page = settings();
        // A stale secret makes the server refuse deletion, and the user stays signed in locally
        // and present on the server.
        LoginHelper.saveSecret("stale");
        click(page.findViewById(R.id.ll_delete_account));
        waitForToast("用户不存在或登录已失效，请重新登录");
        assertTrue(LoginHelper.isLogin() && server.users.containsKey(uid));
        // Restoring the real secret from the server's record lets the second delete succeed, which
        // removes the user and signs out.
        LoginHelper.saveSecret(server.users.get(uid).getString("secret"));
        click(page.findViewById(R.id.ll_delete_account));
        waitForToast("账号已注销");
        assertFalse(server.users.containsKey(uid));
        assertFalse(LoginHelper.isLogin());
        assertTrue(asksSignIn());
    }
}
