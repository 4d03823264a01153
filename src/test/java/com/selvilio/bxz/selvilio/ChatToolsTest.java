/*
 * Tests the four chat tools on bottom tab 3 against the stub server. tool signs in through HTTP,
 * launches to the tabs, opens one tool and then sets the VIP flag, so the flag governs actions on
 * the page rather than opening it. Each test drives a page through clicks and typed text and reads
 * back dialogs, toasts, the clipboard and the pages pushed on top. VIP-only actions taken as
 * non-VIP are expected to push VipDelegate, which vipWall pops.
 */
package com.selvilio.bxz.selvilio;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.*;

import com.jm.core.app.Jumei;
import com.jm.core.delegates.JumeiDelegate;
import com.jm.ec.R;
import com.jm.ec.main.EcBottomDelegate;
import com.jm.ec.main.tool.*;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ChatToolsTest extends AppTestBase {

    /**
     * The tool buttons in the order of the pages they open: love poem, jokes, star luck, riddles.
     */
    private static final int[] TOOLS = {R.id.imageView2, R.id.imageView3, R.id.imageView4, R.id.imageView5};

    private void tool(int i, boolean vip) throws Exception {
        // Signing in before launch makes the app start already signed in, so the tool opens
        // instead of asking for a phone number.
        signIn("13800005555");
        launchToTabs();
        click(tab(3).getView().findViewById(TOOLS[i]));
        // Any page other than the bottom tabs on top counts as the tool page.
        waitFor("tool page", () -> !(top() instanceof EcBottomDelegate) && top().getView() != null);
        // Set after the page opens, so pages read the VIP flag when acting, not when created.
        Jumei.getConfigurator().withVip(vip);
    }

    private <T extends View> T find(int id) {
        // Searches the top page, which changes as pages are pushed and popped.
        return top().getView().findViewById(id);
    }

    private void tapRow(int recycler, int row) {
        // row is a child index among laid-out rows, so it matches the list position only while the
        // list shows its first row.
        click(((RecyclerView) find(recycler)).getChildAt(row));
    }

    private Dialog dialogWith(int id, Dialog not) {
        // Passing the previous dialog as not waits for a new one; with null, the first check also
        // requires that some dialog exists.
        waitFor("dialog", () -> ShadowDialog.getLatestDialog() != not && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }

    private void vipWall() {
        // A VIP-only action taken as non-VIP must push VipDelegate; popping it returns to the tool
        // page.
        waitFor("VIP page", () -> top() instanceof VipDelegate);
        ((VipDelegate) top()).getSupportDelegate().pop();
        waitFor("back", () -> !(top() instanceof VipDelegate));
    }

    @Test // Each tool asks a signed-out user to sign in; signed in, each opens its page
    public void toolsAskSignInThenOpen() throws Exception {
        launchToTabs();
        final View tools = tab(3).getView();
        for (int id : TOOLS) {
            final int shown = ShadowDialog.getShownDialogs().size();
            click(tools.findViewById(id));
            // Exactly one new dialog per tap: the phone sign-in prompt, with the tabs still on
            // top.
            assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
            assertTrue(visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("手机号登录"));
            ShadowDialog.getLatestDialog().dismiss();
            assertTrue(top() instanceof EcBottomDelegate);
        }
        // Signing in through HTTP saves the login; the tools view taken earlier is reused.
        signIn("13800005555");
        final Class<?>[] pages = {LovePoemDelegate.class, JokePlayDelegate.class, StarLuckDelegate.class, GuessRiddleDelegate.class};
        for (int i = 0; i < 4; i++) {
            click(tools.findViewById(TOOLS[i]));
            final Class<?> page = pages[i];
            // Each tap must open its own page, which is popped before the next one.
            waitFor("tool page", () -> page.isInstance(top()));
            ((JumeiDelegate) top()).getSupportDelegate().pop();
            waitFor("tabs", () -> top() instanceof EcBottomDelegate);
        }
    }

    @Test // The love poem and LovePoemDialog's line breaks: non-VIP -> VipDelegate; VIP -> a line per clause, copy
    public void lovePoem() throws Exception {
        tool(0, false);
        // As non-VIP, generating a poem leads to the VIP page.
        click(find(R.id.tv_save));
        vipWall();
        Jumei.getConfigurator().withVip(true);
        // The row comments name the choices expected at those positions.
        tapRow(R.id.recycler, 1);   // 七言
        tapRow(R.id.recycler1, 1);  // 藏尾
        ((EditText) find(R.id.et_input)).setText("我爱你");
        click(find(R.id.tv_save));
        final Dialog poem = dialogWith(R.id.tv_copy, null);
        final String shown = text(poem.getWindow().getDecorView(), R.id.text);
        final String[] lines = shown.split("\n");
        // Three characters hidden in 七言 lines give three lines of seven characters plus
        // punctuation, so each is 8 long. 藏尾 puts the i-th input character at index 6, the last of
        // the seven.
        assertEquals(3, lines.length);
        for (int i = 0; i < 3; i++) {
            assertEquals(8, lines[i].length());
            assertEquals("我爱你".charAt(i), lines[i].charAt(6));
            // The first line ends with a comma and the others with a full stop.
            assertTrue(lines[i].endsWith(i == 0 ? "，" : "。"));
        }
        click(poem.findViewById(R.id.tv_copy));
        // The copy holds the same poem without the line breaks the dialog shows.
        assertEquals(shown.replace("\n", ""), clipboard());
        waitForToast("情诗已复制！");
    }

    @Test // Picture joke, then a text joke through 下一个, copy
    public void jokes() throws Exception {
        // VIP from the start, so save shows a joke at once.
        tool(1, true);
        click(find(R.id.tv_save));
        final Dialog picture = dialogWith(R.id.tv_next, null);
        assertEquals("图片笑话", text(picture.getWindow().getDecorView(), R.id.joke_type));
        // A picture joke hides the text view and shows the image once it has loaded.
        assertEquals(View.GONE, picture.findViewById(R.id.content).getVisibility());
        waitFor("joke picture", () -> ((ImageView) picture.findViewById(R.id.image)).getDrawable() instanceof BitmapDrawable);
        click(find(R.id.cb2));
        // The two kind check boxes are exclusive: checking cb2 clears cb1.
        assertFalse(((CheckBox) find(R.id.cb1)).isChecked());
        click(picture.findViewById(R.id.tv_next));
        // 下一个 closes this dialog and opens a new one, which dialogWith tells apart by passing
        // picture.
        assertFalse(picture.isShowing());
        final Dialog joke = dialogWith(R.id.tv_next, picture);
        assertEquals("文字笑话", text(joke.getWindow().getDecorView(), R.id.joke_type));
        final String shown = text(joke.getWindow().getDecorView(), R.id.content);
        // The dialog shows the text with HTML tags removed; the copy keeps the raw text beginning
        // with <p>.
        assertTrue(shown.length() > 10 && !shown.contains("<p>"));
        click(joke.findViewById(R.id.tv_save));
        assertTrue(clipboard().startsWith("<p>") && clipboard().contains(shown.trim()));
        waitForToast("笑话复制成功！");
    }

    @Test // Birthday checks, non-VIP wall, VIP result for 本周, share as image opens the board
    public void starLuck() throws Exception {
        tool(2, false);
        // With the birthday field empty, the first toast asks for a birth date.
        click(find(R.id.go_result));
        waitForToast("亲，请输入出生年月哦！");
        ((EditText) find(R.id.editText)).setText("321");
        click(find(R.id.go_result));
        waitForToast("亲，请规范填写出生月日哦！");
        ((EditText) find(R.id.editText)).setText("0321");
        click(find(R.id.go_result));
        // A valid date as non-VIP reaches the VIP page.
        vipWall();
        Jumei.getConfigurator().withVip(true);
        // Position 2 is the 本周 period, matching the third word of the period list below.
        tapRow(R.id.recycler, 2);
        click(find(R.id.go_result));
        // March 21 falls in 白羊座; the result page is identified by its sign text as well as its
        // class.
        waitFor("star result", () -> top() instanceof StarResultDelegate && text(top().getView(), R.id.tv1).equals("白羊座"));
        assertTrue(text(top().getView(), R.id.tv3).startsWith("本周"));
        // find now searches the result page, whose go_result button shares the result as an image.
        click(find(R.id.go_result));
        // The button hides at once; idling 600 ms of looper time then lets delayed work show the
        // share chooser.
        assertEquals(View.GONE, find(R.id.go_result).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // The share chooser lists four targets in this order.
        assertArrayEquals(new CharSequence[]{"微信朋友圈", "微信", "QQ", "QQ空间"},
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems());
    }

    @Test // StarResultDelegate: each period ID sends its flag and reads its section; a bad date -> 数据错误 toast
    public void starPeriodsAndBadDate() throws Exception {
        launchToTabs();
        final String[] words = {"今日", "明日", "本周", "本月", "今年"};
        for (int i = 0; i < 5; i++) {
            // Opens the result page directly with period IDs "0" to "4" and the date 1225, which
            // falls in 摩羯座.
            final StarResultDelegate page = open(new StarResultDelegate(String.valueOf(i), "1225"));
            final String word = words[i];
            // Each period's text begins with its own word, in the order 今日 明日 本周 本月 今年.
            waitFor(word, () -> text(page.getView(), R.id.tv3).startsWith(word));
            assertEquals("摩羯座", text(page.getView(), R.id.tv1));
            // Popped each time so every check starts again from the tabs.
            page.getSupportDelegate().pop();
            waitFor("tabs", () -> top() instanceof EcBottomDelegate);
        }
        // 1340 is no real month and day, so the page shows the data-error toast.
        open(new StarResultDelegate("0", "1340"));
        waitForToast("数据错误，请稍后重试");
    }

    @Test // VIP riddles of the chosen kind; copy a title
    public void riddles() throws Exception {
        tool(3, true);
        // Position 1 is the 爱情 kind of riddle.
        tapRow(R.id.recycler, 1); // 爱情
        click(find(R.id.iv_save));
        // The results page counts as loaded once its list has laid out at least one row.
        waitFor("riddles", () -> top() instanceof GuessResultDelegate && ((RecyclerView) find(R.id.recycler)).getChildCount() > 0);
        final View row = ((RecyclerView) find(R.id.recycler)).getChildAt(0);
        // The first row's question and answer come from the stub server's data for this kind.
        assertEquals("两情相悦（打一成语）", text(row, R.id.question));
        assertEquals("心心相印", text(row, R.id.answer));
        click(row.findViewById(R.id.tv_save));
        // The row's copy button copies only the question, not the answer.
        assertEquals("两情相悦（打一成语）", clipboard());
        waitForToast("复制成功！");
    }
}
