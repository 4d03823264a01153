/*
 * Renders riddle kind choices from DateEntity items, drawing a checked image on the one selected
 * position and an unchecked one on all others.
 */
package com.jm.ec.main.tool

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jm.ec.R

class GuessRiddleAdapter constructor(layoutResId: Int) : BaseQuickAdapter<DateEntity, BaseViewHolder>(layoutResId, null) {
    /**
     * Starts at 0, so the first item shows as checked before any tap.
     */
    private var selected = 0
    /**
     * Only stores the index. The caller must refresh the list, as GuessRiddleDelegate does, before
     * the images change.
     */
    fun setSelected(index: Int) {
        selected = index
    }

    override fun convert(helper: BaseViewHolder, item: DateEntity) {
        val pos = helper.layoutPosition
        val imageView = helper.getView<ImageView>(R.id.iv_status)
        if (pos == selected) {
            imageView.setImageDrawable(mContext.getDrawable(R.drawable.check_box))
        } else {
            imageView.setImageDrawable(mContext.getDrawable(R.drawable.check_box_1))
        }
        helper.setText(R.id.text, item.text)
    }
}
