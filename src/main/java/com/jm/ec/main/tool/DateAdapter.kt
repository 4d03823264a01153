/*
 * Lists DateEntity rows with their text and a selection icon. The row whose layout position equals
 * selected gets icon_select1, and every other row gets icon_select0.
 */
package com.jm.ec.main.tool

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jm.ec.R

class DateAdapter(layout:Int) : BaseQuickAdapter<DateEntity, BaseViewHolder>(layout, null){

    /**
     * Starts at 0, so the first row shows as selected until setSelected changes it.
     */
    private var selected = 0

    /**
     * Only stores the index. Icons change only when rows are bound again, so the caller must
     * refresh the adapter afterwards.
     */
    fun setSelected(index: Int) {
        this.selected = index
    }

    override fun convert(helper: BaseViewHolder, item: DateEntity) {
        val layoutPosition = helper.layoutPosition
        val view = helper.getView<ImageView>(R.id.iv_status)
        if(layoutPosition == selected) {
            view.setImageDrawable(mContext.getDrawable(R.drawable.icon_select1))
        }else {
            view.setImageDrawable(mContext.getDrawable(R.drawable.icon_select0))
        }
        helper.setText(R.id.text, item.text)

    }
}
