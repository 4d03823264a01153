// Stand-in for Fragmentation (a fragment stack library): the fragment side of the stack.
package me.yokeyword.fragmentation;

import android.os.Bundle;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

public interface ISupportFragment {

    SupportFragmentDelegate getSupportDelegate();

    /**
     * Once, the first time the fragment is visible.
     */
    void onLazyInitView(Bundle savedInstanceState);

    /**
     * Each time the fragment becomes visible: shown, back on top after a pop, its tab selected.
     */
    void onSupportVisible();

    FragmentAnimator onCreateFragmentAnimator();
}
