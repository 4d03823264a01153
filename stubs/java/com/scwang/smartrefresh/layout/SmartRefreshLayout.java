// Stand-in for SmartRefreshLayout (a pull-to-refresh library): pull down to refresh, pull up at the end to load more.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v4.view.ScrollingView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

public class SmartRefreshLayout extends FrameLayout {
    private static final int IDLE = 0, REFRESHING = 1, LOADING = 2;

    public interface OnRefreshListener {
        void onRefresh(SmartRefreshLayout refreshLayout);
    }

    public interface OnLoadmoreListener {
        void onLoadmore(SmartRefreshLayout refreshLayout);
    }

    private final int slop;
    private final float threshold;
    private ClassicsHeader header;
    private ClassicsFooter footer;
    private View content;
    private int[] colors;
    private boolean translateContent = true;
    private OnRefreshListener refreshListener;
    private OnLoadmoreListener loadmoreListener;
    private int state = IDLE;
    private int pull; // 1 while pulling down, -1 while pulling up
    private float downY;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        slop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = 60 * getResources().getDisplayMetrics().density;
    }

    /** The XML children: a ClassicsHeader (or MaterialHeader) is the header, the first other child the content. */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Only a ClassicsHeader child is taken as the header, and no footer is ever read from
            // the XML. SmartRefreshLayout itself accepts any child that implements its
            // RefreshHeader or RefreshFooter interface.
            if (child instanceof ClassicsHeader) header = (ClassicsHeader) child;
            else if (content == null) content = child;
        }
        paint(header);
        update();
    }

    public void setEnableHeaderTranslationContent(boolean enable) {
        translateContent = enable;
    }

    public ClassicsHeader getRefreshHeader() {
        return header;
    }

    public void setRefreshHeader(ClassicsHeader newHeader) {
        removeView(header);
        header = newHeader;
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        paint(header);
        update();
    }

    public void setRefreshFooter(ClassicsFooter newFooter) {
        removeView(footer);
        footer = newFooter;
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        paint(footer);
        update();
    }

    /** The first colour fills the header and footer, the second colours their text. */
    public void setPrimaryColorsId(int... colorIds) {
        colors = new int[colorIds.length];
        for (int i = 0; i < colorIds.length; i++) colors[i] = getResources().getColor(colorIds[i]);
        paint(header);
        paint(footer);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadmoreListener(OnLoadmoreListener listener) {
        loadmoreListener = listener;
    }

    public void finishRefresh() {
        // The header disappears and the content snaps back on the next layout, with no animation.
        // The library instead shows a finished state and then scrolls the header back.
        if (state == REFRESHING) state = IDLE;
        update();
    }

    public void finishLoadmore() {
        if (state == LOADING) state = IDLE;
        update();
    }

    private void paint(TextView view) {
        if (view == null || colors == null || colors.length == 0) return;
        view.setBackgroundColor(colors[0]);
        if (colors.length > 1) view.setTextColor(colors[1]);
    }

    /** Shows the header while pulling down or refreshing and the footer while pulling up or loading. */
    private void update() {
        boolean showHeader = pull > 0 || state == REFRESHING;
        boolean showFooter = pull < 0 || state == LOADING;
        if (showHeader && header == null) setRefreshHeader(new ClassicsHeader(getContext()));
        if (showFooter && footer == null) setRefreshFooter(new ClassicsFooter(getContext()));
        if (header != null) {
            // Only a fixed line of text is shown. The library's ClassicsHeader also draws an
            // arrow, a progress spinner and the last update time.
            header.setText(state == REFRESHING ? "正在刷新..." : "下拉刷新");
            header.setVisibility(showHeader ? VISIBLE : GONE);
            if (showHeader) header.bringToFront();
        }
        if (footer != null) {
            footer.setText(state == LOADING ? "加载更多..." : "上拉加载更多");
            footer.setVisibility(showFooter ? VISIBLE : GONE);
            if (showFooter) footer.bringToFront();
        }
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (content == null || pull != 0) return;
        float y = 0;
        if (state == REFRESHING && translateContent) y = header.getHeight();
        else if (state == LOADING) y = -footer.getHeight();
        content.setTranslationY(y);
    }

    /** 1 if a pull by dy starts a refresh, -1 if it starts a load-more, else 0. */
    private int direction(float dy) {
        if (state != IDLE || content == null || Math.abs(dy) <= slop) return 0;
        if (dy > 0 && refreshListener != null && !canScroll(content, -1)) return 1;
        if (dy < 0 && loadmoreListener != null && !canScroll(content, 1)) return -1;
        return 0;
    }

    /** Whether the view, or a shown view inside it (not a list's rows), can still scroll that way. */
    private static boolean canScroll(View view, int direction) {
        if (view.canScrollVertically(direction)) return true;
        if (view instanceof ViewGroup && !(view instanceof ScrollingView)) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child.getVisibility() == VISIBLE && canScroll(child, direction)) return true;
            }
        }
        return false;
    }

    /** Takes the touch only for a pull that would refresh or load, so taps still reach the children. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = e.getY();
            pull = 0;
        } else if (e.getActionMasked() == MotionEvent.ACTION_MOVE) {
            pull = direction(e.getY() - downY);
        }
        return pull != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        float dy = e.getY() - downY;
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (pull == 0) pull = direction(dy);
                if (pull != 0) {
                    if (pull < 0 || translateContent) content.setTranslationY(dy / 2);
                    update();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int was = pull;
                pull = 0;
                if (e.getActionMasked() == MotionEvent.ACTION_UP && was > 0 && dy > threshold) {
                    state = REFRESHING;
                    refreshListener.onRefresh(this);
                } else if (e.getActionMasked() == MotionEvent.ACTION_UP && was < 0 && -dy > threshold) {
                    state = LOADING;
                    loadmoreListener.onLoadmore(this);
                }
                update();
                break;
        }
        return true;
    }
}
