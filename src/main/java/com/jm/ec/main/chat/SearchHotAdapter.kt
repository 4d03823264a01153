/*
 * Hot search words list; it starts with no data and binds each string into the R.id.text view of
 * its row.
 */
package com.jm.ec.main.chat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jm.ec.R

/**
 * 热门搜索词
 */
class SearchHotAdapter(layoutResId: Int) : BaseQuickAdapter<String, BaseViewHolder>(layoutResId, null) {

    override fun convert(helper: BaseViewHolder, item: String) {
        helper.setText(R.id.text, item)
    }
}
