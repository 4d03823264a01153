/*
 * Tests the home tab's category list, the search page, the results page and HomeConverter's JSON
 * parsing. searchPage() opens search from the tabs and waits for the hot words, search() types a
 * keyword and waits for results titled with it, and searchInPlace() searches again from whatever
 * page is on top. list(), row() and messages() always read the RecyclerView of the current top
 * page, so they follow each page change. Results rows from index 3 onward are masked for users
 * without VIP; tapping them asks for sign-in, then for VIP.
 */
package com.selvilio.bxz.selvilio;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jm.core.app.Jumei;
import com.jm.ec.R;
import com.jm.ec.main.chat.HomeConverter;
import com.jm.ec.main.chat.SearchDelegate;
import com.jm.ec.main.chat.SearchResultDelegate;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

/**
 * A tall screen lets more result rows be laid out at once; the masking tests need view holders for
 * positions 3 and 4.
 */
@Config(qualifiers = "h2400dp")
public class HomeSearchTest extends AppTestBase {

    /**
     * The text a masked message shows in place of its content.
     */
    private static final String MASK = "********";

    /** Taps the list row (or other clickable view) that holds the text. */
    private void tapText(View root, String text) {
        // Climbs from the text view up through its parents to the first one with a click listener,
        // so tapping a label reaches its row's handler.
        View view = withText(root, text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        click(view);
    }

    private SearchDelegate searchPage() {
        launchToTabs();
        click(activity.findViewById(R.id.tv_search));
        // Waits for a hot word as well as the page type, so the hot words have loaded before the
        // page is used.
        waitFor("hot words", () -> top() instanceof SearchDelegate && visibleTexts(top().getView()).contains("感冒"));
        return (SearchDelegate) top();
    }

    /** Waits for the results page titled so, with its rows drawn. */
    private SearchResultDelegate results(String title) {
        // Waits until rows are drawn, not just until the page is on top, then checks the page
        // title.
        waitFor("results", () -> top() instanceof SearchResultDelegate && list().getChildCount() > 0);
        assertEquals(title, ((TextView) top().getView().findViewById(R.id.title_name)).getText().toString());
        return (SearchResultDelegate) top();
    }

    private SearchResultDelegate search(String keyword) {
        final View page = searchPage().getView();
        ((EditText) page.findViewById(R.id.et_search)).setText(keyword);
        click(page.findViewById(R.id.tv_search));
        // Here the title must equal the keyword exactly as typed; searchHotWordsBlankClearKeyword
        // shows that surrounding spaces are trimmed.
        return results(keyword);
    }

    private void searchInPlace(String keyword) {
        ((EditText) top().getView().findViewById(R.id.et_search)).setText(keyword);
        click(top().getView().findViewById(R.id.tv_search));
    }

    private RecyclerView list() {
        return top().getView().findViewById(R.id.recycler);
    }

    private View row(int i) {
        // The holder is null for rows that are not laid out, so callers wait for the position
        // first.
        return list().findViewHolderForAdapterPosition(i).itemView;
    }

    /** The texts of one result row's messages. */
    private List<String> messages(int i) {
        // Each child of the row's layout is one message with its own tv_text.
        final ViewGroup layout = row(i).findViewById(R.id.layout);
        final List<String> texts = new ArrayList<>();
        for (int j = 0; j < layout.getChildCount(); j++) {
            texts.add(((TextView) layout.getChildAt(j).findViewById(R.id.tv_text)).getText().toString());
        }
        return texts;
    }

    // The home tab lists categories with their tags; a tag opens that category's dialogs.
    @Test
    public void homeTagOpensItsDialogs() {
        launchToTabs();
        final View home = top().getView();
        waitFor("categories", () -> visibleTexts(home).contains("吵架和好"));
        // visibleTexts joins the texts with " | ", so this checks that one category's tags appear
        // in this order.
        assertTrue(visibleTexts(home).contains("开场搭讪 | 破冰开场不尴尬 | 初次打招呼 | 朋友圈评论 | 相亲开场 | 聊天升温 | "));
        tapText(home, "相亲开场");
        results("相亲开场");
        final String shown = visibleTexts(list());
        assertTrue(shown, shown.contains("你平时喜欢做什么？") && shown.contains("家里催你来相亲的吧") && shown.contains("你对另一半有什么要求？"));
        // The tag's category holds exactly three dialogs.
        assertEquals(3, list().getAdapter().getItemCount());
    }

    // Hot words; a blank search is refused; the clear icon; a keyword and a hot word open results.
    @Test
    public void searchHotWordsBlankClearKeyword() {
        final View page = searchPage().getView();
        assertTrue(visibleTexts(page).contains("热门搜索 | "));
        final EditText input = page.findViewById(R.id.et_search);
        final View clear = page.findViewById(R.id.img_clear);
        // Whitespace-only input is refused with a toast, keeps the clear icon hidden and leaves
        // the same page on top.
        input.setText("  ");
        click(page.findViewById(R.id.tv_search));
        waitForToast("亲，请输入文字进行搜索哦");
        assertEquals(View.GONE, clear.getVisibility());
        assertSame(page, top().getView());
        // The clear icon shows only while the input has text, and hides again once it is cleared.
        input.setText("火锅");
        assertEquals(View.VISIBLE, clear.getVisibility());
        click(clear);
        assertEquals("", input.getText().toString());
        assertEquals(View.GONE, clear.getVisibility());

        // Surrounding spaces are trimmed, so the results title is the bare keyword.
        input.setText(" 火锅 ");
        click(page.findViewById(R.id.tv_search));
        results("火锅");
        assertTrue(visibleTexts(list()).contains("巧了，我有个锦囊，打开是一顿火锅"));
        click(top().getView().findViewById(R.id.iv_back));
        // Going back returns to the same view instance, so the hot words can be tapped without
        // reopening search.
        waitFor("search page again", () -> top().getView() == page);
        tapText(page, "感冒");
        results("感冒");
        assertTrue(visibleTexts(list()).contains("我感冒了"));
    }

    // Rows from the fourth on are masked; tapping one asks to sign in, then to buy VIP; search again in place.
    @Test
    public void resultsAskSignInThenVipAndSearchAgain() throws Exception {
        search("你");
        // Waits for index 3, the first row that is masked, to be laid out.
        waitFor("fourth row", () -> list().findViewHolderForAdapterPosition(3) != null);
        assertFalse(messages(2).contains(MASK));
        assertTrue(messages(3).contains(MASK));
        click(row(2));
        // Rows before index 3 open without a sign-in prompt; index 3 asks for one.
        assertFalse(asksSignIn());
        click(row(3));
        assertTrue(asksSignIn());

        signIn("13800006666");
        // After sign-in, the three VIP prices must have loaded before the masked row is tapped
        // again, or the VIP dialog would have nothing to list.
        waitFor("prices", () -> Jumei.getChatProductPrice().size() == 3);
        click(row(3));
        waitFor("vip prices", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        final Dialog vip = ShadowDialog.getLatestDialog();
        assertTrue(visibleTexts(vip.getWindow().getDecorView()),
                visibleTexts(vip.getWindow().getDecorView()).contains("VIP年卡 | 98 | 原价198 | VIP季卡 | 48 | 原价88 | VIP月卡 | 18 | 原价30"));
        vip.dismiss();

        // A blank search on the results page shows a different toast from the search page.
        searchInPlace(" ");
        waitForToast("请输入关键字进行查询！");
        searchInPlace("火锅");
        // Searching in place replaces the rows (two for this keyword), yet results("你") checks
        // that the title stays as the first search set it.
        waitFor("new results", () -> list().getAdapter().getItemCount() == 2);
        results("你");
        assertTrue(visibleTexts(list()).contains("火锅、烤肉，还是和我一起吃的任何东西"));
        searchInPlace("没有这句话");
        // A keyword with no matches shows a toast.
        waitForToast("暂无相关话术");
    }

    // Non-VIP rows from the fourth on show only their first message; VIP sees every row whole.
    @Test
    public void maskingFollowsRowAndVip() {
        search("你");
        waitFor("fifth row", () -> list().findViewHolderForAdapterPosition(4) != null);
        // For each of rows 0 to 4, the first message is never masked. Every later message is
        // masked only when the row index is 3 or more, and the mask overlay is visible under the
        // same rule.
        for (int i = 0; i < 5; i++) {
            final List<String> texts = messages(i);
            assertFalse(texts.get(0), texts.get(0).equals(MASK));
            for (String text : texts.subList(1, texts.size())) {
                assertEquals(i >= 3, text.equals(MASK));
            }
            assertEquals(i >= 3, row(i).findViewById(R.id.mask).getVisibility() == View.VISIBLE);
        }
        // Turning VIP on takes effect on the next search; the wait also waits for row 3 to lose
        // its mask.
        Jumei.getConfigurator().withVip(true);
        searchInPlace("你");
        waitFor("rows again", () -> list().findViewHolderForAdapterPosition(4) != null && !messages(3).contains(MASK));
        for (int i = 3; i < 5; i++) {
            assertFalse(messages(i).contains(MASK));
            assertTrue(row(i).findViewById(R.id.mask).getVisibility() != View.VISIBLE);
        }
    }

    // HomeConverter keeps the server's order, parses children, and throws on a missing child array.
    @Test
    public void homeConverterKeepsOrderAndNeedsChildren() {
        // The output keeps input order (id 2 before id 1) rather than sorting, and an empty child
        // array parses to an empty list.
        assertEquals("[HomeListVo(id=2, pid=0, cate_name=B, little_name=b, child=[Child(id=21, pid=2, cate_name=B1), "
                        + "Child(id=22, pid=2, cate_name=B2)]), HomeListVo(id=1, pid=0, cate_name=A, little_name=a, child=[])]",
                HomeConverter.INSTANCE.convert("{\"code\":\"101\",\"data\":[{\"id\":\"2\",\"pid\":\"0\",\"cate_name\":\"B\",\"little_name\":\"b\","
                        + "\"child\":[{\"id\":\"21\",\"pid\":\"2\",\"cate_name\":\"B1\"},{\"id\":\"22\",\"pid\":\"2\",\"cate_name\":\"B2\"}]},"
                        + "{\"id\":\"1\",\"pid\":\"0\",\"cate_name\":\"A\",\"little_name\":\"a\",\"child\":[]}]}").toString());
        // An item without a child array throws a NullPointerException instead of yielding an empty
        // list.
        assertThrows(NullPointerException.class, () -> HomeConverter.INSTANCE.convert(
                "{\"data\":[{\"id\":\"1\",\"pid\":\"0\",\"cate_name\":\"A\",\"little_name\":\"a\"}]}"));
    }
}
