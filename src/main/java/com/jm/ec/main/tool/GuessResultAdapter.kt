/*
 * Binds each GuessResultVo's title and answer into a row. It registers tv_save for child clicks,
 * so the owner's child-click listener receives taps on that view.
 */
package com.jm.ec.main.tool

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jm.ec.R

class GuessResultAdapter(layout: Int) : BaseQuickAdapter<GuessResultVo, BaseViewHolder>(layout) {

    override fun convert(helper: BaseViewHolder, item: GuessResultVo) {
        helper.setText(R.id.question, item.title)
        helper.setText(R.id.answer, item.answer)
        helper.addOnClickListener(R.id.tv_save)
    }
}
