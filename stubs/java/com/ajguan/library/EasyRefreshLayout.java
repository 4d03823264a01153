// Stand-in for EasyRefreshLayout (a pull-to-refresh library): the SmartRefreshLayout stand-in's gestures, with EasyEvent mapped onto its refresh and load-more listeners.
package com.ajguan.library;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class EasyRefreshLayout extends SmartRefreshLayout {
    public interface EasyEvent {
        void onLoadMore();

        void onRefreshing();
    }

    public EasyRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addEasyEvent(EasyEvent event) {
        setOnRefreshListener(layout -> event.onRefreshing());
        setOnLoadmoreListener(layout -> event.onLoadMore());
    }

    public void refreshComplete() {
        finishRefresh();
    }

    public void loadMoreComplete() {
        finishLoadmore();
    }
}
