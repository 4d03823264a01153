// Stand-in for Fragmentation (a fragment stack library): starts, pops and shows fragments.
package me.yokeyword.fragmentation;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

/**
 * A started fragment goes into the caller's container on top of the caller, which is hidden and
 * remembered as the page to show again when the new one pops.
 */
public class SupportFragmentDelegate {

    private final Fragment mFragment;
    private Fragment mPrevious = null;

    public SupportFragmentDelegate(ISupportFragment fragment) {
        this.mFragment = (Fragment) fragment;
    }

    public void start(ISupportFragment to) {
        to.getSupportDelegate().mPrevious = mFragment;
        mFragment.getFragmentManager().beginTransaction()
                .add(mFragment.getId(), (Fragment) to)
                .hide(mFragment)
                .commitAllowingStateLoss();
    }

    /**
     * This app reads no fragment results, so the request code is not delivered back.
     */
    public void startForResult(ISupportFragment to, int requestCode) {
        start(to);
    }

    public void startWithPop(ISupportFragment to) {
        to.getSupportDelegate().mPrevious = mPrevious;
        mFragment.getFragmentManager().beginTransaction()
                .add(mFragment.getId(), (Fragment) to)
                .remove(mFragment)
                .commitAllowingStateLoss();
    }

    /**
     * Pops this page and shows the one below it; a root page has nothing below and stays.
     */
    public void pop() {
        if (canPop()) {
            mFragment.getFragmentManager().beginTransaction()
                    .remove(mFragment)
                    .show(mPrevious)
                    .commitAllowingStateLoss();
        }
    }

    public boolean canPop() {
        return mPrevious != null && mFragment.getFragmentManager() != null;
    }

    public void loadRootFragment(int containerId, ISupportFragment to) {
        mFragment.getChildFragmentManager().beginTransaction()
                .add(containerId, (Fragment) to)
                .commitAllowingStateLoss();
    }

    /**
     * Adds every root to the container and shows only the one at showPosition.
     */
    public void loadMultipleRootFragment(int containerId, int showPosition, ISupportFragment... tos) {
        final FragmentTransaction transaction = mFragment.getChildFragmentManager().beginTransaction();
        for (int i = 0; i < tos.length; i++) {
            transaction.add(containerId, (Fragment) tos[i]);
            if (i != showPosition) {
                transaction.hide((Fragment) tos[i]);
            }
        }
        transaction.commitAllowingStateLoss();
    }

    public void showHideFragment(ISupportFragment show, ISupportFragment hide) {
        if (show != hide) {
            mFragment.getChildFragmentManager().beginTransaction()
                    .show((Fragment) show)
                    .hide((Fragment) hide)
                    .commitAllowingStateLoss();
        }
    }
}
