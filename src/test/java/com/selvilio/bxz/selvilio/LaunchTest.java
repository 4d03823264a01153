/*
 * Tests the launcher screen, the first-run privacy dialog and its two links, the offline fallback
 * to bundled pages, the countdown, the bottom bar and the restoring of pages built with arguments
 * when the activity is recreated. The launcher tests build MainActivity themselves so they control
 * its state beforehand. Setting the network state or the first-entry flag beforehand picks which
 * path the launch takes. openLink() taps a span in the dialog, reads the page it opened and goes
 * back, so it can be called again while the dialog is still showing.
 */
package com.selvilio.bxz.selvilio;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jm.ec.R;
import com.jm.ec.login.LoginHelper;
import com.jm.ec.main.EcBottomDelegate;
import com.jm.ec.main.chat.SearchResultDelegate;
import com.jm.ec.main.classhome.homelist.Delegate_HomeList;
import com.jm.ec.main.classhome.list.ClassBean;
import com.jm.ec.main.classhome.list.Delegate_Class;
import com.jm.ec.main.classhome.list.Delegate_ClassList;
import com.jm.ec.main.tool.GuessResultDelegate;
import com.jm.ec.main.tool.StarResultDelegate;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LaunchTest extends AppTestBase {

    private Dialog privacyDialog() {
        // Waits until a dialog is showing and returns the latest one.
        waitFor("privacy dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** Taps link 0 (用户协议) or 1 (隐私政策) in the first-run dialog; returns the page shown, then goes back. */
    private String openLink(int which) {
        final TextView text = privacyDialog().findViewById(R.id.tv_1);
        ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class)[which].onClick(text);
        final String page = webPage();
        // Leaving the web page puts the privacy dialog back on top for the next link or for
        // cancel.
        click(top().getView().findViewById(R.id.iv_back_webview));
        return page;
    }

    // 跳过 brings the first-run dialog at once; its links open the online pages; cancel finishes the activity.
    @Test
    public void firstRunLinksAndCancel() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // On a first run, tapping the skip timer shows the privacy dialog at once instead of
        // waiting for the countdown.
        click(activity.findViewById(R.id.tv_launcher_timer));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("用户协议 http://www.site.example/user-agreement/lazx.html", openLink(0));
        assertEquals("隐私声明 http://www.site.example/privacy-app/lazx.html", openLink(1));
        click(privacyDialog().findViewById(R.id.tv_cancel));
        // Cancel finishes the activity and closes the dialog without recording the first entry, so
        // the next launch asks again.
        assertTrue(activity.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(LoginHelper.isFirstEnterApp());
    }

    // UserSecretUtil opens the offline assets when there is no network.
    @Test
    public void offlineLinksOpenAssets() {
        // The network must be removed before the activity is built, so the links are chosen as
        // offline.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("用户协议 file:///android_asset/user.html", openLink(0));
        assertEquals("隐私声明 file:///android_asset/secret.html", openLink(1));
    }

    // A returning user sees "跳过 Ns" count down to the tabs; tapping the timer skips at once.
    @Test
    public void launcherCountsDownAndTapSkips() {
        // Marks the user as returning, so no privacy dialog stops the countdown.
        LoginHelper.saveFirstEnterApp();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final Set<String> seen = new LinkedHashSet<>();
        // Records every timer text seen while polling. Polling can miss ticks, so the check below
        // needs 2s to appear and only allows 2s, 1s and 0s, rather than demanding all three.
        waitFor("tabs after the countdown", () -> {
            final TextView timer = activity.findViewById(R.id.tv_launcher_timer);
            if (timer != null && timer.getText().toString().startsWith("跳过\n")) {
                seen.add(timer.getText().toString());
            }
            return activity.getTopFragment() instanceof EcBottomDelegate;
        });
        assertTrue(seen.toString(), seen.contains("跳过\n2s")
                && Arrays.asList("跳过\n2s", "跳过\n1s", "跳过\n0s").containsAll(seen));

        // A second, fresh activity shows that tapping the timer goes to the tabs without waiting.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("launcher", () -> activity.findViewById(R.id.tv_launcher_timer) != null);
        click(activity.findViewById(R.id.tv_launcher_timer));
        assertTrue(activity.getTopFragment() instanceof EcBottomDelegate);
    }

    // Five tabs; the tapped one shows and takes the selected icon and colour.
    @Test
    public void bottomBarSwitchesTabs() {
        final EcBottomDelegate bottom = launchToTabs();
        final View bar = activity.findViewById(R.id.bottom_bar);
        assertEquals("首页 | 课程 | 求助 | 聊天工具 | 我的 | ", visibleTexts(bar));
        final Fragment help = tab(2);
        // Selecting tab 2 hides the first tab's fragment instead of removing it.
        assertTrue(bottom.getChildFragmentManager().getFragments().get(0).isHidden());
        // The selected tab's label turns #282828 while the others stay grey.
        assertEquals(Color.parseColor("#282828"), ((TextView) bar.findViewWithTag(2).findViewById(R.id.tv_bottom_item)).getCurrentTextColor());
        assertEquals(Color.GRAY, ((TextView) bar.findViewWithTag(0).findViewById(R.id.tv_bottom_item)).getCurrentTextColor());
        // The icon resource ending in 1 marks the selected tab and the one ending in 0 an
        // unselected tab; selecting tab 4 swaps them.
        assertEquals(R.drawable.help1, icon(bar, 2));
        assertEquals(R.drawable.home0, icon(bar, 0));
        tab(4);
        assertTrue(help.isHidden());
        assertEquals(R.drawable.help0, icon(bar, 2));
        assertEquals(R.drawable.me1, icon(bar, 4));
    }

    // Pages built with values (star luck, riddles, search results, course lists and their tabs) keep them when the activity is recreated.
    @Test
    public void pagesKeepTheirValuesOnRecreate() {
        launchToTabs();
        open(new StarResultDelegate("2", "1225"));
        open(new GuessResultDelegate("1"));
        open(SearchResultDelegate.Companion.create("初次打招呼", "", "11"));
        open(new Delegate_HomeList("62"));
        final Delegate_ClassList classList = open(new Delegate_ClassList(60));
        // The class list adds its two child tabs later, so the test waits for them and keeps the
        // second tab's course list for comparison after recreating.
        waitFor("course tabs", () -> classList.getChildFragmentManager().getFragments().size() == 2);
        final List<ClassBean.ArticleList> courses = ((Delegate_Class) classList.getChildFragmentManager().getFragments().get(1)).getList();
        // Recreating destroys and rebuilds the activity, and its fragments are restored from saved
        // state, so the test takes the new activity reference.
        controller.recreate();
        activity = controller.get();
        final List<Fragment> pages = activity.getSupportFragmentManager().getFragments();
        final StarResultDelegate star = restored(pages, StarResultDelegate.class);
        assertEquals("2 1225", star.getID() + " " + star.getText());
        assertEquals("1", restored(pages, GuessResultDelegate.class).getTypeId());
        assertEquals("初次打招呼", ((TextView) restored(pages, SearchResultDelegate.class).getView().findViewById(R.id.title_name)).getText());
        assertEquals("62", restored(pages, Delegate_HomeList.class).getId_2());
        final Delegate_ClassList list = restored(pages, Delegate_ClassList.class);
        assertEquals(60, list.getType());
        // The restored second tab must hold a course list equal to the one read before recreating.
        assertEquals(courses, restored(list.getChildFragmentManager().getFragments(), Delegate_Class.class, 1).getList());
    }

    private static <T> T restored(List<Fragment> pages, Class<T> type) {
        return restored(pages, type, 0);
    }

    /** The index-th restored page of that type. */
    private static <T> T restored(List<Fragment> pages, Class<T> type, int index) {
        // Filters by type in fragment-manager order and skips index matches; get() throws when
        // there are too few.
        return pages.stream().filter(type::isInstance).map(type::cast).skip(index).findFirst().get();
    }

    private static int icon(View bar, int tab) {
        // Reads which drawable resource the tab's icon was created from.
        return shadowOf(((ImageView) bar.findViewWithTag(tab).findViewById(R.id.icon_bottom_item)).getDrawable()).getCreatedFromResId();
    }
}
