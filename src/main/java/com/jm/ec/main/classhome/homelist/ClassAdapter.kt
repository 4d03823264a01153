/*
 * Fills each home-list article row with its title, a Glide-loaded cover and the user count
 * followed by a fixed label.
 */
package com.jm.ec.main.classhome.homelist

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jm.ec.R
import com.jm.ec.main.classhome.list.ClassBean

class ClassAdapter(layoutId: Int) : BaseQuickAdapter<ClassBean.ArticleList, BaseViewHolder>(layoutId) {
    override fun convert(helper: BaseViewHolder, item: ClassBean.ArticleList) {
        helper.setText(R.id.title, item.title)
        // item.cover is appended unchanged to a fixed image host to form the URL that Glide loads.
        Glide.with(mContext).load("http://img.example:10026${item.cover}").into(helper.getView<ImageView>(R.id.img))
        helper.setText(R.id.user, "${item.user}人觉得有用")
    }
}
