/*
 * Collects tab and page pairs; builder() is package-private, so BaseBottomDelegate creates one and
 * hands it to setItems. A repeated key keeps its first position but takes the new page, and build
 * returns the live map.
 */
package com.jm.core.delegates.bottom;

import java.util.LinkedHashMap;

/**
 * function：按加入顺序收集底部导航的标签与页面
 */
public final class ItemBuilder {

    private final LinkedHashMap<BottomTabBean, BottomItemDelegate> ITEMS = new LinkedHashMap<>();

    static ItemBuilder builder() {
        return new ItemBuilder();
    }

    public final ItemBuilder addItems(LinkedHashMap<BottomTabBean, BottomItemDelegate> items) {
        ITEMS.putAll(items);
        return this;
    }

    public final LinkedHashMap<BottomTabBean, BottomItemDelegate> build() {
        return ITEMS;
    }
}
