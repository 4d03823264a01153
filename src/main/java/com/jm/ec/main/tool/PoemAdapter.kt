/*
 * Shows option items in a grid and marks one position as chosen. setSelected records the position,
 * and convert, run for each row, draws the checked icon for that row and the unchecked one for
 * every other row. Callers must refresh the rows after setSelected.
 */
package com.jm.ec.main.tool

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jm.ec.R

class PoemAdapter(layoutResId: Int) :
    BaseQuickAdapter<DateEntity, BaseViewHolder>(layoutResId, null) {
    /**
     * Starts at 0, so the first item appears chosen before any tap.
     */
    private var selected: Int = 0
    fun setSelected(selected: Int) {
        this.selected = selected
    }

    override fun convert(helper: BaseViewHolder, item: DateEntity) {
        val position  = helper.layoutPosition
        val iv_status = helper.getView<ImageView>(R.id.iv_status)
        if (position == selected) {
            iv_status.setImageDrawable(mContext.getDrawable(R.drawable.checkbox_check1))
        } else {
            iv_status.setImageDrawable(mContext.getDrawable(R.drawable.checkbox_check0))
        }
        helper.setText(R.id.text, item.text)
    }

}
