/*
 * Bottom tab bar page. onCreate copies the tabs and their pages from setItems, in insertion order,
 * into two parallel lists. onBindView inflates one tab view per bean and loads every page into the
 * container, showing the start index. Each tab view's tag is its list index, which onClick uses to
 * restyle the old and new tabs and swap the visible page.
 */
package com.jm.core.delegates.bottom;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutCompat;
import android.view.LayoutInflater;
import android.view.View;

import com.jm.core.R;
import com.jm.core.delegates.JumeiDelegate;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * function：底部导航：点击标签切换页面，选中的标签换成选中图标和选中颜色
 */
public abstract class BaseBottomDelegate extends JumeiDelegate implements View.OnClickListener {

    private static final int UNSELECTED_COLOR = Color.GRAY;
    /**
     * Kept parallel to ITEM_DELEGATES and to the bar's children: index i is the same tab in all
     * three.
     */
    private final ArrayList<BottomTabBean> TAB_BEANS = new ArrayList<>();
    private final ArrayList<BottomItemDelegate> ITEM_DELEGATES = new ArrayList<>();
    /**
     * Index of the shown tab; setIndexDelegate must return one below the tab count.
     */
    private int mCurrentDelegate = 0;
    private int mClickedColor = Color.BLACK;
    private LinearLayoutCompat mBottomBar = null;

    public abstract LinkedHashMap<BottomTabBean, BottomItemDelegate> setItems(ItemBuilder builder);

    public abstract int setIndexDelegate();

    @ColorInt
    public abstract int setClickedColor();

    @Override
    public Object setLayout() {
        return R.layout.delegate_bottom;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCurrentDelegate = setIndexDelegate();
        mClickedColor = setClickedColor();
        final LinkedHashMap<BottomTabBean, BottomItemDelegate> items = setItems(ItemBuilder.builder());
        // keySet and values of a LinkedHashMap iterate in the same insertion order, so the two
        // lists stay aligned.
        TAB_BEANS.addAll(items.keySet());
        ITEM_DELEGATES.addAll(items.values());
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View rootView) {
        mBottomBar = $(R.id.bottom_bar);
        for (int i = 0; i < TAB_BEANS.size(); i++) {
            final View item = LayoutInflater.from(getContext())
                    .inflate(R.layout.bottom_item_icon_text_layout, mBottomBar, false);
            item.setTag(i);
            item.setOnClickListener(this);
            ((AppCompatTextView) item.findViewById(R.id.tv_bottom_item)).setText(TAB_BEANS.get(i).getTitle());
            mBottomBar.addView(item);
            // Runs after addView, so getChildAt(i) finds the new item; this needs the bar layout
            // to start with no children.
            markTab(i, i == mCurrentDelegate);
        }
        getSupportDelegate().loadMultipleRootFragment(R.id.bottom_bar_delegate_container, mCurrentDelegate,
                ITEM_DELEGATES.toArray(new BottomItemDelegate[0]));
    }

    private void markTab(int index, boolean selected) {
        final View item = mBottomBar.getChildAt(index);
        final BottomTabBean bean = TAB_BEANS.get(index);
        ((AppCompatImageView) item.findViewById(R.id.icon_bottom_item))
                .setImageResource(selected ? bean.getSelectedIcon() : bean.getIcon());
        ((AppCompatTextView) item.findViewById(R.id.tv_bottom_item))
                .setTextColor(selected ? mClickedColor : UNSELECTED_COLOR);
    }

    @Override
    public void onClick(View v) {
        final int tag = (int) v.getTag();
        // Example: current 0, tap 2. Tab 0 gets its plain icon and gray text, and tab 2 gets its
        // selected icon and color. Page 2 is shown and page 0 hidden, then the current index
        // becomes 2.
        markTab(mCurrentDelegate, false);
        markTab(tag, true);
        getSupportDelegate().showHideFragment(ITEM_DELEGATES.get(tag), ITEM_DELEGATES.get(mCurrentDelegate));
        mCurrentDelegate = tag;
    }
}
