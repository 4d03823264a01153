/*
 * Binds a list of categories, each row showing its name above a nested two-column staggered grid
 * of that category's children. The child images are loaded with Glide. Tapping a child first
 * checks login, then VIP status, and only then opens the list screen for that child's id through
 * the parent delegate.
 */
package com.jm.ec.main.classhome

import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jm.core.app.Jumei
import com.jm.core.delegates.JumeiDelegate
import com.jm.ec.R
import com.jm.ec.login.LoginHelper
import com.jm.ec.main.classhome.ClassHomeBean.ChildList
import com.jm.ec.main.classhome.homelist.Delegate_HomeList
import com.jm.ui.launcher.OnLauncherFinishTag

class ClassHomeAdapter(layoutId: Int, val delegate: ClassHomeDelegate) : BaseQuickAdapter<ClassHomeBean, BaseViewHolder>(layoutId) {
    override fun convert(helper: BaseViewHolder, item: ClassHomeBean) {
        helper.setText(R.id.title, item.cate_name)
        helper.getView<RecyclerView>(R.id.recycler).run {
            // A new layout manager and inner adapter are built on every bind, so a recycled row
            // never keeps the previous category's children.
            layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
            adapter = RecycleAdapter(R.layout.item_classhome_recycle).apply {
                setNewData(item.child)
                // The cast holds because this inner adapter is only filled from item.child, which
                // is a list of ChildList.
                setOnItemClickListener { adapter, view, position ->
                    val childItem = adapter.getItem(position) as ChildList
                    // The order matters: a user who is not logged in gets the NOT_SIGNED launcher
                    // signal, a logged-in user without VIP gets the buy dialog, and only VIP users
                    // navigate.
                    if (!LoginHelper.isLogin()) {
                        delegate.mILauncherListener.onLauncherFinish(OnLauncherFinishTag.NOT_SIGNED)
                    } else if (!Jumei.isVip()) {//没有vip
                        delegate.buyDialog()
                    } else {
                        delegate.getParentDelegate<JumeiDelegate>().supportDelegate.start(Delegate_HomeList(childItem.id))
                    }

                }
            }
        }

    }

    class RecycleAdapter(layoutId: Int) : BaseQuickAdapter<ChildList, BaseViewHolder>(layoutId) {
        override fun convert(helper: BaseViewHolder, item: ChildList) {
            val img = helper.getView<ImageView>(R.id.img)
            // The stored cover is treated as a path and appended directly to a fixed host prefix.
            Glide.with(mContext).load("http://img.example:10026${item.cover}").into(img)
            helper.setText(R.id.title, item.little_name)
        }
    }
}
