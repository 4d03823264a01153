/*
 * Web page whose WebView is built in code. create stores the address and the JavaScript flag in
 * the arguments, setLayout applies the flag, and onBindView loads the address. Every link the page
 * follows opens a new WebDelegateImpl on the top delegate's stack, or on this page's, instead of
 * loading in place.
 */
package com.jm.core.delegates.web;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jm.core.delegates.JumeiDelegate;

/**
 * function：网页页面：http(s)地址直接加载，单独的文件名从assets加载（如user.html）
 */
public class WebDelegateImpl extends JumeiDelegate {

    private static final String ARG_URL = "ARG_URL";
    private static final String ARG_JAVASCRIPT = "ARG_JAVASCRIPT";
    private JumeiDelegate mTopDelegate = null;

    public static WebDelegateImpl create(String url, boolean javaScriptEnabled) {
        final WebDelegateImpl delegate = new WebDelegateImpl();
        final Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        args.putBoolean(ARG_JAVASCRIPT, javaScriptEnabled);
        // Arguments, unlike fields, are restored when the fragment is recreated.
        delegate.setArguments(args);
        return delegate;
    }

    /**
     * The page that links open on; without one they open on this page's own stack.
     */
    public void setTopDelegate(JumeiDelegate delegate) {
        mTopDelegate = delegate;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public Object setLayout() {
        final WebView webView = new WebView(getContext());
        webView.getSettings().setJavaScriptEnabled(getArguments().getBoolean(ARG_JAVASCRIPT));
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                final JumeiDelegate top = mTopDelegate != null ? mTopDelegate : WebDelegateImpl.this;
                // The new page gets no top delegate, so links inside it open on its own stack.
                top.getSupportDelegate().start(create(url, getArguments().getBoolean(ARG_JAVASCRIPT)));
                // Returning true stops this WebView from loading the address itself.
                return true;
            }
        });
        return webView;
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View rootView) {
        final String url = getArguments().getString(ARG_URL, "");
        ((WebView) rootView).loadUrl(url.startsWith("http") ? url : "file:///android_asset/" + url);
    }
}
