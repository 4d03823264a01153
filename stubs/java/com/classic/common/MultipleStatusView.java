// Stand-in for MultipleStatusView (a status-switching layout): shows its XML content, or a centred error / no-network line instead.
package com.classic.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class MultipleStatusView extends FrameLayout {
    private TextView status;

    public MultipleStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showContent() {
        show(null);
    }

    public void showError() {
        show("加载失败");
    }

    public void showNoNetwork() {
        show("网络不可用");
    }

    /** text == null shows the content; otherwise hides it and shows text. */
    private void show(String text) {
        if (text != null && status == null) {
            status = new TextView(getContext());
            status.setGravity(Gravity.CENTER);
            addView(status, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        if (text != null) status.setText(text);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setVisibility((child == status) == (text != null) ? VISIBLE : GONE);
        }
    }
}
