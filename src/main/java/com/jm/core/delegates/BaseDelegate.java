/*
 * Fragment base on SupportFragment that keeps the created view in mRootView for $ lookups from
 * onBindView onward. It also adds helpers that restyle the host activity's status bar and show
 * shared toasts.
 */
package com.jm.core.delegates;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.blankj.utilcode.util.ToastUtils;
import com.jm.core.app.Jumei;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * function：所有页面的基类，布局由setLayout给出（布局id或View），视图就绪后调用onBindView
 */
public abstract class BaseDelegate extends SupportFragment {

    protected View mRootView = null;

    public abstract Object setLayout();

    public abstract void onBindView(Bundle savedInstanceState, View rootView) throws Exception;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Object layout = setLayout();
        if (layout instanceof Integer) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            mRootView = inflater.inflate((int) layout, container, false);
        } else if (layout instanceof View) {
            mRootView = (View) layout;
        } else {
            throw new ClassCastException("setLayout() must return a layout id or a View");
        }
        try {
            // Checked exceptions from subclasses are rethrown wrapped, so a failed bind stops view
            // creation.
            onBindView(savedInstanceState, mRootView);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return mRootView;
    }

    protected <T extends View> T $(@IdRes int viewId) {
        // Needs mRootView, so call it only from onBindView onward; the cast to T is unchecked.
        return mRootView.findViewById(viewId);
    }

    public final FragmentActivity getProxyActivity() {
        return _mActivity;
    }

    /**
     * 启动页：内容铺到状态栏下
     */
    public void tranlucentStatusBar() {
        getProxyActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    /**
     * 普通页面：白色状态栏，深色图标
     */
    public void changeStatusBar() {
        final Window window = getProxyActivity().getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(Color.WHITE);
        // Sets only the light-bar flag and clears every other system UI flag, which gives dark
        // icons on the white bar.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    public void showErrorMsg() {
        ToastUtils.showShort("服务器异常，请稍候重试......");
    }

    /**
     * 支付成功后的回调：标记为VIP
     */
    public void wxCall() {
        ToastUtils.showShort("支付成功");
        // Sets the VIP flag through the global configurator after the toast is queued.
        Jumei.getConfigurator().withVip(true);
    }
}
