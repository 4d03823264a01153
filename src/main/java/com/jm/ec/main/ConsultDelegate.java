/*
 * Builds the consult screen as a scrollable tab strip over a ViewPager, with one page per category
 * taken from Jumei.getConsultEntities(). Four built-in categories are used when that list is
 * empty, and ConsultPageAdapter supplies both the tab titles and the pages.
 */
package com.jm.ec.main;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.jm.core.app.Jumei;
import com.jm.core.delegates.bottom.BottomItemDelegate;
import com.jm.core.entity.TypeEntity;
import com.jm.ec.R;

import java.util.List;

/**
 * @role 资讯
 */
@SuppressWarnings("all")
public class ConsultDelegate extends BottomItemDelegate {
    @Override
    public Object setLayout() {
        return R.layout.consult_delegate;
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View view) {
    }

    /**
     * The tabs are built here rather than in onBindView, which is left empty.
     */
    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        initTabLayout();
    }

    private void initTabLayout() {
        List<TypeEntity> consultEntities = Jumei.getConsultEntities();
        // The defaults are added to the list returned by getConsultEntities() itself. The keys "1"
        // to "4" are what each page receives as its category key.
        if (consultEntities.size() == 0) {
            consultEntities.add(new TypeEntity("1", "恋爱脱单"));
            consultEntities.add(new TypeEntity("2", "婚姻家庭"));
            consultEntities.add(new TypeEntity("3", "聊天技巧"));
            consultEntities.add(new TypeEntity("4", "分手挽回"));
        }
        ViewPager viewPager = $(R.id.view_pager);
        final TabLayout tabLayout = $(R.id.tab);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        viewPager.setAdapter(new ConsultPageAdapter(getChildFragmentManager(), consultEntities));
        // With the four default categories, a limit of 4 keeps every page alive instead of
        // rebuilding pages as the user swipes.
        viewPager.setOffscreenPageLimit(4);
        tabLayout.setupWithViewPager(viewPager);
    }

}
