/*
 * Tests the course tab: its category tree and article feed, the gates a click passes depending on
 * sign-in and VIP state, and the course screens a VIP user reaches. courseTab() stores the tab's
 * view in courses and waits for five categories and eleven feed rows; tile() reads from courses,
 * so courseTab() must run first. dialogTexts() and coursePage() turn the latest dialog, or the web
 * page on top, into single strings that the tests compare whole.
 */
package com.selvilio.bxz.selvilio;

import android.app.Dialog;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.jm.core.app.Jumei;
import com.jm.ec.R;
import com.jm.ec.main.EcBottomDelegate;
import com.jm.ec.main.classhome.TopicListDelegate;
import com.jm.ec.main.classhome.homelist.Delegate_HomeList;
import com.jm.ec.main.classhome.list.Delegate_Class;
import com.jm.ec.main.classhome.list.Delegate_ClassList;
import com.jm.ec.webview.WebViewDelegate;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CourseTest extends AppTestBase {

    private View courses;

    private View courseTab() {
        courses = tab(1).getView();
        final RecyclerView tree = courses.findViewById(R.id.recycler_view);
        final RecyclerView feed = courses.findViewById(R.id.recycler_article);
        waitFor("category tree and article feed", () -> tree.getAdapter().getItemCount() == 5 && feed.getAdapter().getItemCount() == 11);
        return courses;
    }

    /**
     * Finds the inner list of the given category row and returns its child row; courses is null
     * until courseTab() has run.
     */
    private View tile(int category, int child) {
        return row(row(courses.findViewById(R.id.recycler_view), category).findViewById(R.id.recycler), child);
    }

    /**
     * Returns an empty string when no dialog has been shown or the latest one is closed, so a
     * missing dialog fails the comparison instead of throwing.
     */
    private static String dialogTexts() {
        final Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? visibleTexts(d.getWindow().getDecorView()) : "";
    }

    /** The course page shown on top: its title and the address its web view loaded. */
    private String coursePage() {
        // The page counts as ready only once a WebView exists in it; the address is what that
        // WebView loaded last, as recorded by its shadow.
        waitFor("course page", () -> top() instanceof WebViewDelegate && top().getView() != null && first(top().getView(), WebView.class) != null);
        return text(top().getView(), R.id.tv_title_webview) + " "
                + shadowOf(first(top().getView(), WebView.class)).getLastLoadedUrl();
    }

    // The course tab and its gate order: signed out -> sign in; non-VIP -> dialog_vip (third price) -> BuyDialog -> pay panel; VIP -> Delegate_ClassList.
    @Test
    public void courseTabGates() throws Exception {
        launchToTabs();
        // the VIP prices load on the search results page, as a user passing there loads them
        waitFor("home tags", () -> withText(activity.getWindow().getDecorView(), "初次打招呼") != null);
        // The loop climbs from the tag's text to the view that is a direct child of the
        // RecyclerView, so the click lands on the row itself.
        View tag = withText(activity.getWindow().getDecorView(), "初次打招呼");
        while (!(tag.getParent() instanceof RecyclerView)) {
            tag = (View) tag.getParent();
        }
        click(tag);
        // The store must hold three prices before the VIP dialog is checked, because that dialog
        // shows one of them.
        waitFor("prices", () -> Jumei.getChatProductPrice().size() == 3);
        activity.onBackPressed();
        waitFor("tabs", () -> top() instanceof EcBottomDelegate);
        courseTab();
        // The fifth category is missing from the visible texts, so its title is read from row 4
        // directly.
        assertEquals("课程 | 恋爱入门 | 三句话打开话题 | 第一印象加分 | 恋爱技巧 | 婚姻家庭 | 情感挽回 | 分手复合 | ", visibleTexts(courses));
        assertEquals("自我成长", text(row(courses.findViewById(R.id.recycler_view), 4), R.id.title));
        // Both the banner image and a category tile ask a signed-out user to sign in, and each
        // dialog is closed before the next click.
        for (View gate : new View[]{courses.findViewById(R.id.image1), tile(0, 0)}) {
            click(gate);
            assertTrue(dialogTexts().contains("手机号登录"));
            ShadowDialog.getLatestDialog().dismiss();
        }
        signIn("13911110021");
        click(tile(1, 1));
        // For a signed-in non-VIP user, the tile opens the VIP dialog, which shows 18, the price
        // of the monthly card in the next dialog.
        assertEquals("开通会员 | 成为会员即可查看全部课程 | ￥ | 18 | 立即开通 | 取消 | ", dialogTexts());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.layout));
        assertEquals("开通VIP会员 | VIP年卡 | 98 | 原价198 | VIP季卡 | 48 | 原价88 | VIP月卡 | 18 | 原价30 | ", dialogTexts());
        final int orders = server.orders.size();
        // Choosing a card only opens the payment panel; the unchanged order count shows that no
        // order is created at this step.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.layout_3));
        assertEquals("选择支付方式 | 支付宝支付 | 微信支付 | ", dialogTexts());
        assertEquals(orders, server.orders.size());
        // Setting the VIP flag in the local configuration is enough for the banner to open the
        // course list.
        Jumei.getConfigurator().withVip(true);
        click(courses.findViewById(R.id.image1));
        waitFor("course list", () -> top() instanceof Delegate_ClassList);
    }

    // Course tab's article feed: rows under a header of four consult tabs, which open their experts.
    @Test
    public void articleFeedAndConsultTabs() {
        launchToTabs();
        final RecyclerView feed = courseTab().findViewById(R.id.recycler_article);
        // Row 0 of the feed is the header of consult tabs, so articles start at row 1.
        assertEquals("第一次约会聊什么不冷场", text(row(feed, 1), R.id.type));
        final View header = row(feed, 0);
        assertEquals("恋爱技巧 | 婚姻家庭 | 情感挽回 | 分手复合 | ", visibleTexts(header));
        // tv3 is the third of the header's four consult tabs; the topic list it opens is expected
        // to hold two experts.
        click(header.findViewById(R.id.tv3));
        waitFor("experts of 情感挽回", () -> top() instanceof TopicListDelegate
                && ((RecyclerView) top().getView().findViewById(R.id.recycler_view)).getAdapter().getItemCount() == 2);
        assertEquals("情感挽回", text(top().getView(), R.id.tv_title));
    }

    // A VIP user's course screens: tabs per sub-category with their courses, a category's list, the course page.
    @Test
    public void courseScreens() throws Exception {
        launchToTabs();
        signIn("13911110022");
        Jumei.getConfigurator().withVip(true);
        courseTab();
        click(courses.findViewById(R.id.image1));
        // The list page is ready once its tab layout holds one tab per sub-category (two here).
        waitFor("course tabs", () -> top() instanceof Delegate_ClassList && ((TabLayout) top().getView().findViewById(R.id.tab_layout)).getTabCount() == 2);
        final Fragment classList = top();
        final TabLayout tabs = classList.getView().findViewById(R.id.tab_layout);
        assertEquals("聊天基础 形象提升", tabs.getTabAt(0).getText() + " " + tabs.getTabAt(1).getText());
        assertTrue(visibleTexts(classList.getView()).contains("开场白的三种套路 | 林晓人觉得有用 | 如何接住对方的话"));
        tabs.getTabAt(1).select();
        // The child fragment at index 1 belongs to the second tab; its list is used below to open
        // a course.
        final RecyclerView second = ((Delegate_Class) classList.getChildFragmentManager().getFragments().get(1)).getView().findViewById(R.id.recyle);
        waitFor("second tab", () -> visibleTexts(classList.getView()).contains("约会穿搭指南 | 陈静人觉得有用"));
        click(row(second, 0));
        assertEquals("课程详情 https://web.example/index.php?r=qinggan/article/view&id=3", coursePage());
        activity.onBackPressed();
        // Going back returns the same list instance, not a new one.
        waitFor("course tabs again", () -> top() == classList);
        activity.onBackPressed();
        waitFor("tabs", () -> top() instanceof EcBottomDelegate);
        // Now that the user is a VIP, the same tile opens the category list instead of the VIP
        // dialog.
        click(tile(1, 1));
        waitFor("category list", () -> top() instanceof Delegate_HomeList && ((RecyclerView) top().getView().findViewById(R.id.recyle)).getAdapter().getItemCount() == 2);
        final View list = top().getView();
        assertEquals("约会实战 | 第一次约会去哪里 | 林晓人觉得有用 | 约会结束后怎么收尾 | 林晓人觉得有用 | ", visibleTexts(list));
        click(row(list.findViewById(R.id.recyle), 1));
        assertEquals("约会实战 https://web.example/index.php?r=qinggan/article/view&id=6", coursePage());
    }
}
