package com.jm.core.delegates.bottom;

import com.jm.core.delegates.JumeiDelegate;

/**
 * function：底部导航中每个标签页的基类，由BaseBottomDelegate加载和切换
 */
public abstract class BottomItemDelegate extends JumeiDelegate {
}
