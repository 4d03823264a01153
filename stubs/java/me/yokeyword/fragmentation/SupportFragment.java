// Stand-in for Fragmentation (a fragment stack library): a support Fragment that knows when it is seen.
package me.yokeyword.fragmentation;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import me.yokeyword.fragmentation.anim.DefaultHorizontalAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

/**
 * Visible means resumed, not hidden, the current page of a pager, and inside a visible parent.
 */
public class SupportFragment extends Fragment implements ISupportFragment {

    protected FragmentActivity _mActivity;
    private final SupportFragmentDelegate mDelegate = new SupportFragmentDelegate(this);
    private boolean mVisible = false;
    private boolean mLazyInitDone = false;
    private Bundle mSavedState = null;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        _mActivity = (FragmentActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSavedState = savedInstanceState;
    }

    @Override
    public void onResume() {
        super.onResume();
        dispatchVisible(shouldBeVisible());
    }

    @Override
    public void onPause() {
        super.onPause();
        dispatchVisible(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (isResumed()) {
            dispatchVisible(shouldBeVisible());
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isResumed()) {
            dispatchVisible(shouldBeVisible());
        }
    }

    private boolean shouldBeVisible() {
        final Fragment parent = getParentFragment();
        final boolean parentVisible = !(parent instanceof SupportFragment) || ((SupportFragment) parent).mVisible;
        return !isHidden() && getUserVisibleHint() && parentVisible;
    }

    private void dispatchVisible(boolean visible) {
        if (visible == mVisible) {
            return;
        }
        mVisible = visible;
        // Only becoming visible has a callback here. Fragmentation also calls onSupportInvisible
        // when a fragment stops being seen, and this stub neither declares nor calls it.
        if (visible) {
            if (!mLazyInitDone) {
                mLazyInitDone = true;
                onLazyInitView(mSavedState);
            }
            onSupportVisible();
        }
        if (isAdded()) {
            for (Fragment child : getChildFragmentManager().getFragments()) {
                if (child instanceof SupportFragment && child.isResumed()) {
                    final SupportFragment fragment = (SupportFragment) child;
                    fragment.dispatchVisible(visible && fragment.shouldBeVisible());
                }
            }
        }
    }

    @Override
    public SupportFragmentDelegate getSupportDelegate() {
        return mDelegate;
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
    }

    @Override
    public void onSupportVisible() {
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        // Fragmentation's default is a vertical animator supplied by the activity. This stub
        // returns a horizontal one for every fragment.
        return new DefaultHorizontalAnimator();
    }
}
