/*
 * Immutable tab description: resource ids of the normal and selected icons plus the title. It has
 * no equals or hashCode, so as a map key each instance counts as distinct.
 */
package com.jm.core.delegates.bottom;

/**
 * function：底部导航的一项：未选中图标、选中图标、标题
 */
public final class BottomTabBean {

    private final int ICON;
    private final int SELECTED_ICON;
    private final CharSequence TITLE;

    public BottomTabBean(int icon, int selectedIcon, CharSequence title) {
        this.ICON = icon;
        this.SELECTED_ICON = selectedIcon;
        this.TITLE = title;
    }

    public int getIcon() {
        return ICON;
    }

    public int getSelectedIcon() {
        return SELECTED_ICON;
    }

    public CharSequence getTitle() {
        return TITLE;
    }
}
