/*
 * Turns each ClassBean into one pager page. The page's fragment is a Delegate_Class built from
 * that bean's article list, and its tab title is the bean's cate_name.
 */
package com.jm.ec.main.classhome.list

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

class PageAdapter(fm: FragmentManager, val entities: List<ClassBean>) : FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {
        val bean = entities[position]
        return Delegate_Class(bean.article)
    }

    override fun getCount(): Int = entities.size

    override fun getPageTitle(position: Int): CharSequence? {
        return entities[position].cate_name
    }
}
