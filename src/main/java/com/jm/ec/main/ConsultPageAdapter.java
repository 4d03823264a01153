/*
 * Turns a list of TypeEntity into ViewPager pages. Each position gets a TopicListDelegate built
 * from that entity's key, and its tab title comes from the entity's value.
 */
package com.jm.ec.main;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.jm.core.entity.TypeEntity;
import com.jm.ec.main.classhome.TopicListDelegate;

import java.util.ArrayList;
import java.util.List;

/**
 * @role 资讯的PageAdapter
 */
@SuppressWarnings("all")
public class ConsultPageAdapter extends FragmentPagerAdapter {
    private final List<TypeEntity> entities;
    private final ArrayList<String> TAB_TITLES = new ArrayList<>();

    public ConsultPageAdapter(FragmentManager fm, List<TypeEntity> entities) {
        super(fm);
        this.entities = entities;
        // Titles are copied once here, and getCount() uses this copy, so entities added to the
        // list later do not add pages.
        for (TypeEntity entity:entities){
            TAB_TITLES.add(entity.getValue());
        }
    }

    private static final int TYPE_RESUME = 1;
    private static final int TYPE_JOB = 2;
    private static final int TYPE_SHOP = 3;

    @Override
    public Fragment getItem(int position) {
        // The first argument is always an empty string; only the category key varies per page.
        return TopicListDelegate.create("",entities.get(position).getKey());
    }

    @Override
    public int getCount() {
        return TAB_TITLES.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TAB_TITLES.get(position);
    }

    /**
     * Left empty, so the adapter restores no saved state for its fragments.
     */
    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }
}
