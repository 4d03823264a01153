/*
 * Tests the expert screens: topic lists of experts for a consult type, the consult screen's tabs,
 * an expert's detail page with prices and articles, the order form reached from it, and the
 * article page. The helpers work together: expert() opens a text-consult topic list, clicks a row
 * and waits for the detail page by a text it shows; page() waits until a page of a given type is
 * on top and shows a given text; back() presses back and waits until a known view is on top again.
 * Every test runs with the 360x780 dp qualifiers set by @Config.
 */
package com.selvilio.bxz.selvilio;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jm.core.delegates.JumeiDelegate;
import com.jm.ec.R;
import com.jm.ec.main.ConsultDelegate;
import com.jm.ec.main.classhome.ArticleDetailDelegate;
import com.jm.ec.main.classhome.ExpertDescDelegate;
import com.jm.ec.main.classhome.ExpertDetailDelegate;
import com.jm.ec.main.classhome.FillingInfoDelegate;
import com.jm.ec.main.classhome.TopicListDelegate;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.selvilio.bxz.server.StubServer;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@Config(qualifiers = "w360dp-h780dp")
public class ExpertTest extends AppTestBase {

    /** A page that holds ConsultDelegate as its child, so the lists' grandparent is a page. */
    public static class Host extends JumeiDelegate {
        /**
         * The consult page is created together with the host, so tests can reach its view and its
         * child fragment manager through host.consult.
         */
        final ConsultDelegate consult = new ConsultDelegate();

        @Override
        public Object setLayout() {
            // A FrameLayout with a generated id acts as the container, because loadRootFragment
            // places the child by view id.
            final FrameLayout box = new FrameLayout(getContext());
            box.setId(View.generateViewId());
            return box;
        }

        @Override
        public void onBindView(Bundle savedInstanceState, View rootView) {
            getSupportDelegate().loadRootFragment(rootView.getId(), consult);
        }
    }

    private RecyclerView experts(View page, int count) {
        final RecyclerView list = page.findViewById(R.id.recycler_view);
        // Waiting for the exact row count makes sure the data has arrived, not just the adapter.
        waitFor("experts", () -> list.getAdapter().getItemCount() == count);
        return list;
    }

    private View page(Class<?> type, String shows) {
        // The text check makes the wait also cover data loaded after the page appears, not only
        // the page's type.
        waitFor(type.getSimpleName(), () -> type.isInstance(top()) && top().getView() != null && visibleTexts(top().getView()).contains(shows));
        return top().getView();
    }

    /** The detail page of the expert on that row of the text-consult list. */
    private View expert(int row, String name) {
        final View topics = open(TopicListDelegate.create("情感专家", "1")).getView();
        click(row(experts(topics, 3), row));
        return page(ExpertDetailDelegate.class, name);
    }

    /** Picks WeChat on the share board; WeChat is not installed here. */
    private void shareToWechat() {
        // The share board is an alert dialog; item 0 is the WeChat choice, and with WeChat absent
        // it ends in the share error toast.
        assertEquals("分享到", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitForToast("分享错误");
    }

    private void back(View to) {
        activity.onBackPressed();
        // The check compares view identity, so the earlier page must come back as the same
        // instance.
        waitFor("back", () -> top().getView() == to);
    }

    // The expert list of a consult type; consult -> FillingInfoDelegate; item -> ExpertDetailDelegate.
    @Test
    public void expertList() {
        launchToTabs();
        final View topics = open(TopicListDelegate.create("情感专家", "1")).getView();
        final RecyclerView list = experts(topics, 3);
        assertEquals("林晓 | 恋爱技巧 | 婚姻家庭 | 沟通表达 | 从事情感咨询八年，擅长恋爱沟通与婚姻经营。 | ￥99 | 咨询 | ", visibleTexts(row(list, 0)));
        // The consult button on a row opens the order form directly, while clicking the row itself
        // opens the detail page.
        click(row(list, 1).findViewById(R.id.tv_consult));
        final View fill = page(FillingInfoDelegate.class, "陈静");
        assertEquals("陈静|文字咨询|￥79", text(fill, R.id.tv_name) + "|" + text(fill, R.id.tv_style) + "|" + text(fill, R.id.price));
        back(topics);
        click(row(list, 2));
        assertEquals("赵雪|心理疏导师|￥69", text(page(ExpertDetailDelegate.class, "赵雪"), R.id.name) + "|"
                + text(top().getView(), R.id.position) + "|" + text(top().getView(), R.id.price));
    }

    // The consult screen and its embedded list: a tab per consult type; consult and item open on the grandparent's stack.
    @Test
    public void consultScreenTabs() {
        launchToTabs();
        final Host host = open(new Host());
        // The consult page is ready once its tab layout holds four tabs, one per consult type.
        waitFor("tabs", () -> host.consult.getView() != null && ((TabLayout) host.consult.getView().findViewById(R.id.tab)).getTabCount() == 4);
        final TabLayout tabs = host.consult.getView().findViewById(R.id.tab);
        final StringBuilder titles = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            titles.append(tabs.getTabAt(i).getText()).append(' ');
        }
        assertEquals("恋爱脱单 婚姻家庭 聊天技巧 分手挽回 ", titles.toString());
        tabs.getTabAt(3).select();
        // The child fragment at index 3 belongs to the fourth tab just selected.
        final View fourth = host.consult.getChildFragmentManager().getFragments().get(3).getView();
        final RecyclerView list = experts(fourth, 3);
        assertEquals("周明 王磊 赵雪", text(row(list, 0), R.id.tv_name) + " " + text(row(list, 1), R.id.tv_name) + " " + text(row(list, 2), R.id.tv_name));
        // Both the form and the detail page open on the host's stack, so going back returns to the
        // host's view.
        click(row(list, 1).findViewById(R.id.tv_consult));
        page(FillingInfoDelegate.class, "王磊");
        back(host.getView());
        click(row(list, 0));
        page(ExpertDetailDelegate.class, "周明");
    }

    // Prices per consult type, pay -> FillingInfo with that type, share, description, articles -> article.
    @Test
    public void expertDetail() {
        launchToTabs();
        final View detail = expert(0, "林晓");
        // The three prices are for the text, voice and video options, in that order.
        assertEquals("￥99元/次 ￥199元/次 ￥299元/次", text(detail, R.id.price1) + " " + text(detail, R.id.price2) + " " + text(detail, R.id.price3));
        // Selecting the second option changes the description, and also the type and price that
        // pay passes to the form.
        click(detail.findViewById(R.id.rb_select2));
        assertEquals("与咨询师进行60分钟的语音咨询", text(detail, R.id.tv_desc));
        click(detail.findViewById(R.id.pay));
        final View fill = page(FillingInfoDelegate.class, "林晓");
        assertEquals("语音咨询|￥199|语音咨询服务", text(fill, R.id.tv_style) + "|" + text(fill, R.id.price) + "|" + text(fill, R.id.desc));
        back(detail);
        click(detail.findViewById(R.id.share));
        shareToWechat();
        click(detail.findViewById(R.id.ll_desc));
        page(ExpertDescDelegate.class, "老师会在24小时内回复");
        back(detail);
        final RecyclerView articles = detail.findViewById(R.id.recycler_view);
        // The detail page lists three of the expert's articles; row 1 opens its article page.
        assertEquals(3, articles.getAdapter().getItemCount());
        click(row(articles, 1));
        page(ArticleDetailDelegate.class, "婚后沟通的三个好习惯");
    }

    // The form reached from an expert's video price orders with that expert, type and price.
    @Test
    public void expertOrderCarriesChoice() throws Exception {
        launchToTabs();
        signIn("13911110031");
        final View detail = expert(2, "赵雪");
        // The third option is video, so the order is expected to carry ask_type 3 and that
        // expert's video price.
        click(detail.findViewById(R.id.rb_select3));
        click(detail.findViewById(R.id.pay));
        final View fill = page(FillingInfoDelegate.class, "赵雪");
        ((EditText) fill.findViewById(R.id.et_question)).setText("失恋走不出来");
        ((EditText) fill.findViewById(R.id.et_question_detail)).setText("分手两个月了");
        final int before = server.questions.size();
        click(fill.findViewById(R.id.tv_commit));
        waitForToast("提交成功！");
        final JSONObject q = server.questions.get(before);
        assertEquals("5|239|3", q.getString("expert_id") + "|" + q.getString("price") + "|" + q.getString("ask_type"));
    }

    // Content, author block, collect toggle, WeChat copy, share, consult -> expert; no author hides the block.
    @Test
    public void articleDetail() {
        launchToTabs();
        click(row(expert(0, "林晓").findViewById(R.id.recycler_view), 0));
        final View article = page(ArticleDetailDelegate.class, "林晓");
        assertEquals("第一次约会聊什么不冷场|林晓|2024-06-12|林晓|国家二级心理咨询师|1.5w|3.2w", text(article, R.id.tv_title) + "|"
                + text(article, R.id.author) + "|" + text(article, R.id.time) + "|" + text(article, R.id.name) + "|"
                + text(article, R.id.desc) + "|" + text(article, R.id.collect_num) + "|" + text(article, R.id.fans_num));
        // The article body is loaded into the WebView as data with a base URL, so its text is read
        // from the shadow's last call.
        assertTrue(shadowOf((WebView) article.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data.contains("少查户口"));
        final View off = article.findViewById(R.id.collect0), on = article.findViewById(R.id.collect1);
        // Two clicks toggle the collect state and then restore it; each click swaps which of the
        // two icons is visible.
        for (int i = 0; i < 2; i++) {
            final boolean was = off.getVisibility() == View.VISIBLE;
            click(article.findViewById(R.id.ll_collect));
            assertEquals(was ? View.GONE : View.VISIBLE, off.getVisibility());
            assertEquals(was ? View.VISIBLE : View.GONE, on.getVisibility());
        }
        click(article.findViewById(R.id.ll_wechat));
        final Dialog wechat = ShadowDialog.getLatestDialog();
        assertEquals("微信号：linxiao_love", text(wechat.getWindow().getDecorView(), R.id.tv_wechat));
        click(wechat.findViewById(R.id.tv_confirm));
        waitForToast("微信号已复制！");
        assertEquals("linxiao_love", activity.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText());
        click(article.findViewById(R.id.ll_share));
        shareToWechat();
        click(article.findViewById(R.id.tv_consult));
        page(ExpertDetailDelegate.class, "国家二级心理咨询师");
        // An article opened with author "0" and an empty third argument has no author block, so
        // the consult block is hidden.
        final View orphan = open(ArticleDetailDelegate.create("6", "0", "")).getView();
        waitFor("orphan article", () -> text(orphan, R.id.tv_title).equals("读懂她的小情绪"));
        assertEquals(View.GONE, orphan.findViewById(R.id.ll_consult).getVisibility());
    }

    // TopicListDelegate: labels to tags (0..4+ labels, at most three shown); refresh replaces, load more appends.
    @Test
    public void expertTagsAndPaging() throws Exception {
        // Reflection reaches the stub server's private seed to add an expert that has no labels
        // and no types; the finally block removes it again so later tests see the original seed.
        final Field seed = StubServer.class.getDeclaredField("seed");
        seed.setAccessible(true);
        final JSONArray all = ((JSONObject) seed.get(server)).getJSONArray("experts");
        final JSONObject bare = JSON.parseObject("{tid:'99',name:'无标签',icon:'',detail:'',price:'9',voice_price:'',video_price:'',types:[],label:[]}");
        all.add(bare);
        try {
            launchToTabs();
            final View topics = open(TopicListDelegate.create("全部", "")).getView();
            final RecyclerView list = experts(topics, 6);
            // One entry per row, with "-" for a hidden tag view; an expert with more than three
            // labels shows only the first three, and the added bare expert shows none.
            final String[] tags = {"恋爱技巧 婚姻家庭 沟通表达", "情感挽回 分手复合 -", "恋爱技巧 婚前规划 相亲指导", "信任危机 - -", "失恋疗愈 情绪管理 -", "- - -"};
            for (int i = 0; i < 6; i++) {
                final View r = row(list, i);
                final StringBuilder shown = new StringBuilder();
                for (int id : new int[]{R.id.tv_tag1, R.id.tv_tag2, R.id.tv_tag3}) {
                    shown.append(r.findViewById(id).getVisibility() == View.VISIBLE ? text(r, id) : "-").append(' ');
                }
                assertEquals(tags[i] + " ", shown.toString());
            }
            final View refresh = topics.findViewById(R.id.fresh_layout);
            // Loading more adds nothing and refreshing brings back the same six rows, so the count
            // stays at six either way.
            pull(refresh, -300);
            assertEquals(6, list.getAdapter().getItemCount());
            pull(refresh, 300);
            assertEquals(6, list.getAdapter().getItemCount());
        } finally {
            all.remove(bare);
        }
    }

    // TopicListDelegate: a refresh that fails ends its indicator and shows the error.
    @Test
    public void expertRefreshFails() {
        launchToTabs();
        final View topics = open(TopicListDelegate.create("情感专家", "1")).getView();
        experts(topics, 3);
        final View refresh = topics.findViewById(R.id.fresh_layout);
        // With the server down, the refresh fails; the test expects the error view to appear and
        // the header to return to its idle pull text.
        serverDown(true);
        pull(refresh, 300);
        waitFor("error", () -> withText(topics, "加载失败") != null);
        assertEquals("下拉刷新", first(refresh, ClassicsHeader.class).getText().toString());
    }
}
