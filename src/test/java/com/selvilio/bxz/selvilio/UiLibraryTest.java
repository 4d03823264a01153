/*
 * Covers the UI library's widgets on top of the activity from launchToTabs. banner() builds each
 * banner fresh by adding a 600x300 ConvenientBanner to the delegate container. tapPages taps every
 * page the ViewPager holds and sums the result up as "pageCount/dotCount [clicked positions]". The
 * shared clicks list gathers click callbacks and is cleared before each tap pass. widgets() drives
 * the picker dialog, the star rating, the cart animation and the code input through their public
 * methods and checks what they show.
 */
package com.selvilio.bxz.selvilio;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.jm.core.delegates.JumeiDelegate;
import com.jm.ui.animation.BezierAnimation;
import com.jm.ui.banner.*;
import com.jm.ui.widgit.*;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class UiLibraryTest extends AppTestBase {

    /**
     * Three image names, so every banner is expected to map its clicks back to positions 0 to 2.
     */
    private static final ArrayList<String> IMAGES = new ArrayList<>(Arrays.asList("a.jpg", "b.jpg", "c.jpg"));
    /**
     * Receives positions from all banners' click callbacks, which is why tapPages clears it first.
     */
    private final List<Integer> clicks = new ArrayList<>();

    private ConvenientBanner<String> banner() {
        final ConvenientBanner<String> banner = new ConvenientBanner<>(activity);
        ((ViewGroup) activity.findViewById(R.id.delegate_container)).addView(banner, new FrameLayout.LayoutParams(600, 300));
        return banner;
    }

    private String tapPages(ConvenientBanner<String> banner) {
        // Idling for zero time runs posted work so the pager has created its page views.
        idleFor(0);
        final ViewPager pager = first(banner, ViewPager.class);
        clicks.clear();
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Only the pages the pager currently holds are tapped, which is why the looping banner
            // reports 0 to 2 but the non-looping ones report only 0 and 1.
            pager.getChildAt(i).performClick();
        }
        // Child 1 of the banner is read as the dot container. For example, "3000/3 [0, 1, 2]"
        // means 3000 adapter pages, three dots and clicks on 0, 1 and 2; the TreeSet sorts the
        // positions and drops duplicates.
        return pager.getAdapter().getCount() + "/" + ((LinearLayout) banner.getChildAt(1)).getChildCount() + " " + new TreeSet<>(clicks);
    }

    private void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test // BannerCreator / BannerCreatorTemp / GalleryCreator pages, dots, clicks, turning
    public void banners() {
        launchToTabs();
        final ConvenientBanner<String> looping = banner();
        BannerCreator.setDefault(looping, IMAGES, clicks::add, true);
        // A looping banner reports 3000 pages for three images, so its positions repeat and map
        // back to 0 to 2.
        assertEquals("3000/3 [0, 1, 2]", tapPages(looping));
        final ViewPager pager = first(looping, ViewPager.class);
        final int start = pager.getCurrentItem();
        idleFor(3000);
        // With turning on, 3000 ms of looper time advances the looping banner by exactly one page.
        assertEquals(start + 1, pager.getCurrentItem());

        final ConvenientBanner<String> temp = banner();
        BannerCreatorTemp.setDefault(temp, IMAGES, clicks::add, false);
        // Without an indicator array the temp creator shows three pages and no dots; passing two
        // dot drawables below gives three dots.
        assertEquals("3/0 [0, 1]", tapPages(temp));
        final ConvenientBanner<String> dotted = banner();
        BannerCreatorTemp.setDefault(dotted, IMAGES, clicks::add, false, new int[]{com.jm.ui.R.drawable.dot_normal, com.jm.ui.R.drawable.dot_focus});
        assertEquals("3/3 [0, 1]", tapPages(dotted));

        final List<Integer> selected = new ArrayList<>();
        final ConvenientBanner<String> gallery = banner();
        GalleryCreator.setImage(gallery, IMAGES, clicks::add, new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selected.add(position);
            }
        }, true);
        final ViewPager galleryPager = first(gallery, ViewPager.class);
        final int at = galleryPager.getCurrentItem();
        idleFor(3000);
        // The gallery does not turn by itself within 3000 ms, even though it loops over 3000
        // pages.
        assertEquals(at, galleryPager.getCurrentItem());
        galleryPager.setCurrentItem(at + 4);
        // The listener receives the position mapped back to the three images, 1, not the raw pager
        // index.
        assertEquals(Arrays.asList(1), selected);
        assertEquals("3000/0 [0, 1, 2]", tapPages(gallery));
    }

    /**
     * Sets each NumberPicker in the dialog's row to its value, where a negative value keeps the
     * default. It then presses confirm and returns what the dialog wrote into view.
     */
    private String pick(TextView view, int... values) {
        final Dialog dialog = ShadowDialog.getLatestDialog();
        final ViewGroup row = (ViewGroup) first(dialog.getWindow().getDecorView(), NumberPicker.class).getParent();
        // The column count must equal the number of values, so a three-column dialog cannot be
        // checked with two values.
        assertEquals(values.length, row.getChildCount());
        for (int i = 0; i < values.length; i++) {
            if (values[i] >= 0) ((NumberPicker) row.getChildAt(i)).setValue(values[i]);
        }
        ((ViewGroup) ((ViewGroup) row.getParent()).getChildAt(0)).getChildAt(2).performClick(); // 确定
        assertFalse(dialog.isShowing());
        return view.getText().toString();
    }

    @Test // The UI library: PickViewSelectDialog's "A,B,C"; StarLayout's select/unselect; BezierAnimation; VerifyCodeView
    public void widgets() {
        final JumeiDelegate page = launchToTabs();
        final TextView text = new TextView(activity);
        final List<String> a = Arrays.asList("A1", "A2"), b = Arrays.asList("B1", "B2", "B3"), c = Arrays.asList("C1", "C2");
        PickViewSelectDialog.pick(activity, a, b, c, text);
        // With every column untouched, the defaults select A1, B2 and C2.
        assertEquals("A1,B2,C2", pick(text, -1, -1, -1));
        // Picking also sets the text colour to #282828.
        assertEquals(Color.parseColor("#282828"), text.getCurrentTextColor());
        PickViewSelectDialog.pick(activity, a, b, c, text);
        assertEquals("A2,B3,C1", pick(text, 1, 2, 0));
        PickViewSelectDialog.pick(activity, a, b, text);
        assertEquals("A2,B3", pick(text, 1, 2));
        PickViewSelectDialog.picker_1(activity, b, text);
        assertEquals("B3", pick(text, 2));

        final StarLayout stars = new StarLayout(activity);
        stars.getChildAt(3).performClick();
        // Tapping star index 3 gives four stars; tapping index 1 then leaves one, and tapping
        // index 0 after that clears the count to zero.
        assertEquals(4, stars.getStarCount());
        stars.getChildAt(1).performClick();
        assertEquals(1, stars.getStarCount());
        stars.getChildAt(0).performClick();
        assertEquals(0, stars.getStarCount());
        // selectStar adds to the count rather than replacing it: 4 and then 1, starting from zero,
        // give 5.
        stars.selectStar(4);
        stars.selectStar(1);
        assertEquals(5, stars.getStarCount());

        final View bar = activity.findViewById(com.jm.ec.R.id.bottom_bar);
        final ImageView ball = new ImageView(activity);
        final boolean[] ended = {false};
        // The bottom bar serves as both start and end view; the ball is attached at once, and the
        // end callback has not run yet.
        BezierAnimation.addCart(page, bar, bar, ball, () -> ended[0] = true);
        assertTrue(ball.getParent() != null && !ended[0]);
        idleFor(1000);
        // After 1000 ms of looper time the animation has ended, the callback has run and the ball
        // has been removed.
        assertTrue(ended[0]);
        assertNull(ball.getParent());

        final VerifyCodeView code = new VerifyCodeView(activity);
        final List<String> filled = new ArrayList<>();
        code.setOnAllFilledListener(filled::add);
        first(code, EditText.class).setText("12");
        // visibleTexts joins the cells with " | "; with "12" typed, the cells show 1, 2 and an
        // empty third.
        assertEquals("1 | 2 | ", visibleTexts(code.getChildAt(0)));
        assertTrue(filled.isEmpty());
        first(code, EditText.class).setText("123456");
        // Only four digits of "123456" are kept, and the listener fires once with "1234" when
        // every cell is filled.
        assertEquals(Arrays.asList("1234"), filled);
        assertEquals("1 | 2 | 3 | 4 | ", visibleTexts(code.getChildAt(0)));
        // clearVcText empties every cell.
        code.clearVcText();
        assertEquals("", visibleTexts(code.getChildAt(0)));
    }
}
