// Stand-in for ConvenientBanner (a banner library): a ViewPager of holder-built pages with dots, auto-turning and looping.
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class ConvenientBanner<T> extends FrameLayout {
    /** Looping pages repeat the data this many times; paging starts in the middle. */
    private static final int LOOP = 1000;

    public enum PageIndicatorAlign {
        CENTER_HORIZONTAL(Gravity.CENTER_HORIZONTAL);

        final int gravity;

        PageIndicatorAlign(int gravity) {
            this.gravity = gravity;
        }
    }

    private final ViewPager pager;
    private final LinearLayout indicator;
    private List<T> data = new ArrayList<>();
    private CBViewHolderCreator<? extends Holder<T>> creator;
    private int[] dots;
    private boolean canLoop = true;
    private boolean turning;
    private long interval;
    private OnItemClickListener clickListener;
    private ViewPager.OnPageChangeListener pageListener;

    private final PagerAdapter adapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return canLoop ? data.size() * LOOP : data.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final int index = real(position);
            Holder<T> holder = creator.createHolder();
            View view = holder.createView(getContext());
            holder.UpdateUI(getContext(), index, data.get(index));
            view.setOnClickListener(v -> {
                if (clickListener != null) clickListener.onItemClick(index);
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    };

    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            int next = pager.getCurrentItem() + 1;
            pager.setCurrentItem(next < adapter.getCount() ? next : 0);
            postDelayed(this, interval);
        }
    };

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new LinearLayout(context);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        indicator.setPadding(pad, pad, pad, pad);
        addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.END));
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                if (pageListener != null) pageListener.onPageScrolled(real(position), offset, offsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                updateDots();
                if (pageListener != null) pageListener.onPageSelected(real(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (pageListener != null) pageListener.onPageScrollStateChanged(state);
            }
        });
    }

    private int real(int position) {
        return data.isEmpty() ? 0 : position % data.size();
    }

    /** Rebuilds the pages and dots and goes to the first data page. */
    private void reset() {
        adapter.notifyDataSetChanged();
        pager.setCurrentItem(canLoop ? data.size() * LOOP / 2 : 0, false);
        indicator.removeAllViews();
        for (int i = 0; dots != null && i < data.size(); i++) {
            ImageView dot = new ImageView(getContext());
            dot.setPadding(5, 0, 5, 0);
            indicator.addView(dot);
        }
        updateDots();
    }

    private void updateDots() {
        int current = real(pager.getCurrentItem());
        for (int i = 0; i < indicator.getChildCount(); i++) {
            ((ImageView) indicator.getChildAt(i)).setImageResource(dots[i == current ? 1 : 0]);
        }
    }

    public ConvenientBanner<T> setPages(CBViewHolderCreator<? extends Holder<T>> holderCreator, List<T> datas) {
        creator = holderCreator;
        data = datas;
        if (pager.getAdapter() == null) pager.setAdapter(adapter);
        reset();
        return this;
    }

    /** dots[0] marks the other pages, dots[1] the current one. */
    public ConvenientBanner<T> setPageIndicator(int[] dots) {
        this.dots = dots;
        reset();
        return this;
    }

    public ConvenientBanner<T> setPageIndicatorAlign(PageIndicatorAlign align) {
        ((LayoutParams) indicator.getLayoutParams()).gravity = Gravity.BOTTOM | align.gravity;
        indicator.requestLayout();
        return this;
    }

    public ConvenientBanner<T> setOnItemClickListener(OnItemClickListener listener) {
        clickListener = listener;
        return this;
    }

    public ConvenientBanner<T> setPageTransformer(ViewPager.PageTransformer transformer) {
        pager.setPageTransformer(true, transformer);
        return this;
    }

    /** The listener gets data positions. */
    public ConvenientBanner<T> setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageListener = listener;
        return this;
    }

    /**
     * Turning here goes on while the user touches or drags the pager, unlike the library's banner,
     * which stops on touch and starts again on release.
     */
    public ConvenientBanner<T> startTurning(long ms) {
        interval = ms;
        turning = true;
        removeCallbacks(turn);
        postDelayed(turn, ms);
        return this;
    }

    public ConvenientBanner<T> setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
        reset();
        return this;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (turning) {
            removeCallbacks(turn);
            postDelayed(turn, interval);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(turn);
        super.onDetachedFromWindow();
    }
}
