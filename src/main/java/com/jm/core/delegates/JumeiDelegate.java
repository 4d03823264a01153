package com.jm.core.delegates;

/**
 * function：项目中页面的基类
 */
public abstract class JumeiDelegate extends PermissionCheckerDelegate {

    /**
     * The delegate this one is nested in, or null for a page on the activity's stack.
     */
    @SuppressWarnings("unchecked")
    public <T extends JumeiDelegate> T getParentDelegate() {
        return (T) getParentFragment();
    }
}
