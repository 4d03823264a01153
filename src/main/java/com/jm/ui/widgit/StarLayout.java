/*
 * Layout of five tappable star images used for a rating. Each star ImageView carries two view
 * tags, its zero-based index and a boolean selected flag, and getStarCount reads the flags, not
 * the images. Tapping an unselected star selects every star up to and including it. Tapping a
 * selected one clears it and every star after it, so the selection is always a run from the first
 * star.
 */
package com.jm.ui.widgit;

import android.content.Context;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.jm.ui.R;

import java.util.ArrayList;

/**
 * 说明：评星打分布局
 */

public class StarLayout extends LinearLayoutCompat implements View.OnClickListener {

    /**
     * 星的总数
     */
    private static final int STAR_TOTAL_COUNT = 5;

    /**
     * 未选中图
     */
    private static final int ICON_UN_SELECT = R.drawable.star_gray;

    /**
     * 选中图
     */
    private static final int ICON_SELECTED = R.drawable.star_red;

    /**
     * 缓存星图
     */
    private final ArrayList<ImageView> STARS = new ArrayList<>();

    public StarLayout(Context context) {
        this(context, null);
    }

    public StarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initStarIcon();
    }

    private void initStarIcon() {
        for (int i = 0; i < STAR_TOTAL_COUNT; i++) {
            ImageView star = new ImageView(getContext());
            // Weight 1 with wrap width splits the leftover width equally among the five stars.
            LinearLayoutCompat.LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            params.weight = 1;
            star.setLayoutParams(params);
            star.setImageResource(ICON_UN_SELECT);
            // The star_count tag holds the index 0..4 that onClick reads. star_is_select starts
            // false on every star, because getStarCount and onClick unbox it.
            star.setTag(R.id.star_count, i);
            star.setTag(R.id.star_is_select, false);
            star.setOnClickListener(this);
            STARS.add(star);
            addView(star);
        }
    }

    /**
     * 获取被选中的星的数量
     *
     * @return 被选中的星的数量
     */
    public int getStarCount() {
        int count = 0;
        for (int i = 0; i < STAR_TOTAL_COUNT; i++) {
            // Since selections are always a run from index 0, this count equals the highest
            // selected index plus one.
            if ((boolean) STARS.get(i).getTag(R.id.star_is_select))
                count += 1;
        }
        return count;
    }

    /**
     * 选中从第一颗到指定位置的星
     *
     * @param starCountIndex 星的位置索引
     */
    public void selectStar(int starCountIndex) {
        // Stars above starCountIndex keep their state. A negative index selects nothing, and 5 or
        // more makes STARS.get throw.
        for (int i = 0; i <= starCountIndex; i++) {
            STARS.get(i).setImageResource(ICON_SELECTED);
            STARS.get(i).setTag(R.id.star_is_select, true);
        }
    }

    /**
     * 取消选中从指定位置开始的星
     *
     * @param starCountIndex 星的位置索引
     */
    private void unSelectStar(int starCountIndex) {
        for (int i = 0; i < STAR_TOTAL_COUNT; i++) {
            // For example, tapping selected index 2 with four selected leaves only indices 0 and 1
            // selected.
            if (i >= starCountIndex) {
                STARS.get(i).setImageResource(ICON_UN_SELECT);
                STARS.get(i).setTag(R.id.star_is_select, false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        ImageView star = (ImageView) v;
        int starCountIndex = (int) star.getTag(R.id.star_count);
        boolean isSelected = (boolean) star.getTag(R.id.star_is_select);
        // With two selected, tapping index 4 selects 0 through 4, giving five. Tapping index 0
        // when it is selected clears all.
        if (!isSelected) {
            selectStar(starCountIndex);
        } else {
            unSelectStar(starCountIndex);
        }
    }

}
