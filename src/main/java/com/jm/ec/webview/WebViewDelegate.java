/*
 * Follows the same flow as LocalWebDelegate: create packs title and URL into arguments, onCreate
 * reads them, onBindView sets up the back button and title, and onLazyInitView loads a
 * WebDelegateImpl for the URL into the container. The back button differs: it first checks whether
 * the soft keyboard looks open and toggles it before the screen is popped.
 */
package com.jm.ec.webview;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.jm.core.delegates.JumeiDelegate;
import com.jm.core.delegates.web.WebDelegateImpl;
import com.jm.ec.R;

import me.yokeyword.fragmentation.anim.DefaultHorizontalAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class WebViewDelegate extends JumeiDelegate {

    private static final String ARG_WEB_TITLE = "ARG_WEB_TITLE";
    private static final String ARG_WEB_URL = "ARG_WEB_URL";

    private String mWebTitle = null;
    private String mWebUrl = null;

    public static WebViewDelegate create(String title, String url) {

        final WebViewDelegate webDelegate = new WebViewDelegate();
        final Bundle args = new Bundle();

        args.putString(ARG_WEB_TITLE, title);
        args.putString(ARG_WEB_URL, url);

        webDelegate.setArguments(args);

        return webDelegate;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mWebTitle = getArguments().getString(ARG_WEB_TITLE);
            mWebUrl = getArguments().getString(ARG_WEB_URL);
        }
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();



    }

    @Override
    public Object setLayout() {
        return R.layout.webview_delegate;
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View rootView) {

        // Goes through back() so that an open keyboard is dealt with before the fragment is
        // popped.
        $(R.id.iv_back_webview).setOnClickListener(view -> {
            back();
        });

        if (TextUtils.isEmpty(mWebTitle)) {
            $(R.id.rl_webview).setVisibility(View.GONE);
        }

        TextView tvTitle = $(R.id.tv_title_webview);

        tvTitle.setText(mWebTitle);


    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);

        // Passes true to WebDelegateImpl.create, where LocalWebDelegate passes false, and hands
        // the child this screen's parent delegate.
        final WebDelegateImpl delegate = WebDelegateImpl.create(mWebUrl, true);
        delegate.setTopDelegate(this.getParentDelegate());
        getSupportDelegate().loadRootFragment(R.id.web_webview_container, delegate);
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        return new DefaultHorizontalAnimator();
    }

    private void back() {
        // The check comes first because toggleSoftInput flips the keyboard state, so calling it
        // while the keyboard is closed would open it as the screen leaves.
        if (isSoftShowing()) {
            hideKeyboard();
        }

        getSupportDelegate().pop();
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getProxyActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.toggleSoftInput(0, 0);
        }
    }

    private boolean isSoftShowing() {
        //获取当前屏幕的大小
        int screenHeight = getProxyActivity().getWindow().getDecorView().getHeight();
        //获取View可见区域的bottom
        Rect rect = new Rect();
        getProxyActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

        // The keyboard counts as open when the visible frame's bottom lies above two thirds of the
        // decor view's height. For a 1920 px decor the limit is 1920 * 2 / 3 = 1280, so a bottom
        // of 1100 returns true and 1920 returns false. Multiplying before dividing keeps integer
        // rounding small.
        return screenHeight * 2 / 3 > rect.bottom;
    }
}
