// Stand-in for Fragmentation (a fragment stack library): the enter/exit animations of a fragment.
package me.yokeyword.fragmentation.anim;

/**
 * Animation resources of a fragment page; this stand-in keeps them but plays no animation.
 */
public class FragmentAnimator {
    protected int enter;
    protected int exit;

    public FragmentAnimator(int enter, int exit) {
        this.enter = enter;
        this.exit = exit;
    }
}
