/*
 * Fills each course row with just its title and its user count plus a fixed label, and loads no
 * cover image.
 */
package com.jm.ec.main.classhome.list

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jm.ec.R

class ClassAdapter(layoutId: Int) : BaseQuickAdapter<ClassBean.ArticleList, BaseViewHolder>(layoutId) {
    override fun convert(helper: BaseViewHolder, item: ClassBean.ArticleList) {
        helper.setText(R.id.title, item.title)
        helper.setText(R.id.user, "${item.user}人觉得有用")
    }

}
