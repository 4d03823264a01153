/*
 * Shows each child category's name in one text view of a grid cell.
 */
package com.jm.ec.main.chat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jm.ec.R

class HomeChildAdapter(layoutResId: Int, data: MutableList<HomeListVo.Child>) :
        BaseQuickAdapter<HomeListVo.Child, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder?, item: HomeListVo.Child?) {
        // A null item sets null text.
        helper?.setText(R.id.text, item?.cate_name)
    }
}
