// Stand-in for Fragmentation (a fragment stack library): the activity that hosts the fragment stack.
package me.yokeyword.fragmentation;

import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import java.util.List;

public class SupportActivity extends AppCompatActivity {

    public void loadRootFragment(int containerId, ISupportFragment to) {
        getSupportFragmentManager().beginTransaction()
                .add(containerId, (Fragment) to)
                .commitAllowingStateLoss();
    }

    /**
     * Starts the page on top of the page shown now.
     */
    public void start(ISupportFragment to) {
        final ISupportFragment top = getTopFragment();
        if (top != null) {
            top.getSupportDelegate().start(to);
        }
    }

    public ISupportFragment getTopFragment() {
        final List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            final Fragment fragment = fragments.get(i);
            if (fragment instanceof ISupportFragment && fragment.isAdded() && !fragment.isHidden()) {
                return (ISupportFragment) fragment;
            }
        }
        return null;
    }

    /**
     * Back pops the top page; on a root page it leaves the activity.
     */
    @Override
    public void onBackPressed() {
        final ISupportFragment top = getTopFragment();
        if (top != null && top.getSupportDelegate().canPop()) {
            top.getSupportDelegate().pop();
        } else {
            super.onBackPressed();
        }
    }
}
