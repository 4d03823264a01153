/*
 * Binds each row of a result list, where one row is itself a list of chat messages, by inflating
 * one bubble view per message into the row's container. Messages whose sex is "2" use the left
 * bubble layout and every other value uses the right one. VIP status and the row's adapter
 * position decide whether each message shows its text or asterisks with an overlay. A right
 * bubble's copy icon, wired only for logged-in VIPs, hands the message to copyText.
 */
package com.jm.ec.main.chat

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jm.core.app.Jumei
import com.jm.ec.R
import com.jm.ec.login.LoginHelper

import org.jetbrains.anko.onClick

class ResultAdapter(layoutResId: Int) : BaseQuickAdapter<List<ResultVo.DataBean>, BaseViewHolder>(layoutResId, null) {
    /**
     * Reassigned on every convert call, so it refers only to the container of the row bound most
     * recently; all bubbles below are added through it.
     */
    private var layout: LinearLayout? = null
    override fun convert(helper: BaseViewHolder, item: List<ResultVo.DataBean>) {
        layout = helper.getView(R.id.layout)
        // Holders are recycled, so bubbles left from a previously bound row must be removed first
        // or they would pile up in the container.
        layout?.removeAllViews()
        val tv_vip = helper.getView<TextView>(R.id.tv_vip)
        tv_vip.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        for (dataBean in item) {
            val tv_text: TextView
            if (dataBean.sex == "2") {
                val view = LayoutInflater.from(mContext).inflate(R.layout.item_left_text, null)
                tv_text = view.findViewById<TextView>(R.id.tv_text)
                layout?.addView(view)
            } else {
                val view = LayoutInflater.from(mContext).inflate(R.layout.item_right_text, null)
                tv_text = view.findViewById<TextView>(R.id.tv_text)
                // The copy listener is attached only for a logged-in VIP; otherwise this code
                // gives the icon no click handler.
                if (LoginHelper.isLogin() && Jumei.isVip()) {
                    val iv_copy = view.findViewById<ImageView>(R.id.iv_copy)
                    iv_copy.onClick { copyText(dataBean.content) }
                }
                layout?.addView(view)
            }
            // Example: for a non-VIP at adapter position 3, the first message and any message with
            // identical content stay readable while the rest become asterisks; positions 0 to 2
            // are never masked. The mask view and foreground are set once per message, so the
            // row's last message decides the final overlay.
            val position = helper.adapterPosition
            // Non-VIP users see later rows masked, except for the row's opening message
            if (!Jumei.isVip() && position >= 3 && dataBean.content != item[0].content) {
                tv_text.text = "********"
                helper.setVisible(R.id.mask, true)
                layout?.foreground = mContext.resources.getDrawable(R.drawable.mask)
            } else {
                tv_text.text = dataBean.content
                helper.setVisible(R.id.mask, false)
                layout?.foreground = mContext.resources.getDrawable(R.drawable.mask_0)
            }
        }
    }

    /**
     * Replaces the primary clip with the plain text under a fixed label, then shows a short toast.
     */
    private fun copyText(text: String) {
        val clipboard = mContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("Label", text)
        clipboard.primaryClip = clip
        ToastUtils.showShort("复制成功！")
    }

    /**
     * Converts dp to pixels by rounding: at density 1.5, 10dp gives 15 + 0.5 = 15.5, truncated to
     * 15; adding 0.5 makes truncation round to the nearest integer for positive values.
     */
    fun dip2px(context: Context, dpValue: Float): Int {
        val scale = context.resources.displayMetrics.density
        return (dpValue * scale + 0.5f).toInt()
    }
}
