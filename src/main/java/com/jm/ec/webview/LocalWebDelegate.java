/*
 * Shows a web page in a screen with a back button and a title bar, taking the title and URL from
 * arguments that create sets. onCreate copies both arguments into fields. onBindView wires the
 * back button and title, and onLazyInitView loads a WebDelegateImpl for the URL into the page
 * container as a child fragment.
 */
package com.jm.ec.webview;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jm.core.delegates.JumeiDelegate;
import com.jm.core.delegates.web.WebDelegateImpl;
import com.jm.ec.R;

import me.yokeyword.fragmentation.anim.DefaultHorizontalAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class LocalWebDelegate extends JumeiDelegate {

    private static final String ARG_WEB_TITLE = "ARG_WEB_TITLE";
    private static final String ARG_WEB_URL = "ARG_WEB_URL";

    private String mWebTitle = null;
    private String mWebUrl = null;

    /**
     * Title and url go into the argument Bundle rather than straight into fields, so onCreate can
     * read them back even after the fragment is recreated.
     */
    public static LocalWebDelegate create(String title, String url) {

        final LocalWebDelegate webDelegate = new LocalWebDelegate();
        final Bundle args = new Bundle();

        args.putString(ARG_WEB_TITLE, title);
        args.putString(ARG_WEB_URL, url);

        webDelegate.setArguments(args);

        return webDelegate;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments both fields stay null. The title view is then hidden and a null URL is
        // passed on to WebDelegateImpl.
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

        $(R.id.iv_back_webview).setOnClickListener(view -> {
            getSupportDelegate().pop();
        });

        // A null or empty title hides the rl_webview view; the title text is still set below
        // either way.
        if (TextUtils.isEmpty(mWebTitle)) {
            $(R.id.rl_webview).setVisibility(View.GONE);
        }

        TextView tvTitle = $(R.id.tv_title_webview);

        tvTitle.setText(mWebTitle);


    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);

        // Passes false here, where WebViewDelegate passes true. The child gets this screen's
        // parent delegate as its top delegate, not this screen itself.
        final WebDelegateImpl delegate = WebDelegateImpl.create(mWebUrl, false);
        delegate.setTopDelegate(this.getParentDelegate());
        getSupportDelegate().loadRootFragment(R.id.web_webview_container, delegate);
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        return new DefaultHorizontalAnimator();
    }
}
