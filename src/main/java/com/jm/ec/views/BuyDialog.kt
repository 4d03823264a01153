/*
 * Shows a dialog offering three VIP price tiers from the list that Jumei.getChatProductPrice
 * returns, and starts payment for the tapped tier. showDialog stores the host delegate in this
 * singleton, fills three rows from entries 0 to 2 and wires each row to makeOrder. makeOrder opens
 * the FastPay dialog with this object as result listener and also registers a WeChat pay callback;
 * success on either path ends in delegate.wxCall. Because delegate is lateinit, showDialog must
 * run before makeOrder or any listener method. Each new showDialog call replaces the delegate that
 * those methods use.
 */
package com.jm.ec.views

import android.app.AlertDialog
import android.content.Context
import android.graphics.Paint
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.jm.core.app.Jumei
import com.jm.core.delegates.JumeiDelegate
import com.jm.core.util.callback.CallbackManager
import com.jm.core.util.callback.CallbackType
import com.jm.core.util.callback.IGlobalCallback
import com.jm.ec.R
import com.jm.ec.login.LoginHelper
import com.jm.ec.pay.FastPay
import com.jm.ec.pay.IAlPayResultListener
import com.jm.core.wechat.WXPayConstant
import java.util.WeakHashMap

object BuyDialog : IAlPayResultListener {
    /**
     * Shared by every dialog shown, because the object is a singleton; it holds whichever delegate
     * the latest showDialog call passed.
     */
    private lateinit var delegate: JumeiDelegate

    fun showDialog(context: Context, delegate: JumeiDelegate) {
        this.delegate = delegate
        val chatProductPriceList = Jumei.getChatProductPrice()
        // At least three entries are needed because the rows read indexes 0 to 2. With fewer
        // entries, or an empty list, nothing is shown and the call returns quietly.
        if (chatProductPriceList.isNotEmpty() && chatProductPriceList.size >= 3) {
            // Inflated without a parent because AlertDialog.setView attaches the view.
            val dialogView = LayoutInflater.from(context).inflate(R.layout.vip, null, false)
            val alertDialog = AlertDialog.Builder(context)
                    .setView(dialogView)
                    .create()

            val tvPrice1 = dialogView.findViewById<TextView>(R.id.tv_price_1)
            val tvPrice2 = dialogView.findViewById<TextView>(R.id.tv_price_2)
            val tvPrice3 = dialogView.findViewById<TextView>(R.id.tv_price_3)

            val tvPriceOld1 = dialogView.findViewById<TextView>(R.id.tv_price_old_1)
            val tvPriceOld2 = dialogView.findViewById<TextView>(R.id.tv_price_old_2)
            val tvPriceOld3 = dialogView.findViewById<TextView>(R.id.tv_price_old_3)

            val tvDesc1 = dialogView.findViewById<TextView>(R.id.tv_desc_1)
            val tvDesc2 = dialogView.findViewById<TextView>(R.id.tv_desc_2)
            val tvDesc3 = dialogView.findViewById<TextView>(R.id.tv_desc_3)

            // Row n shows entry n-1, and that same index supplies the price, description, old
            // price and the product ordered on click.
            tvPrice1.text = chatProductPriceList[0].price
            tvPrice2.text = chatProductPriceList[1].price
            tvPrice3.text = chatProductPriceList[2].price

            // Each description is the entry's remark with "VIP" prepended.
            tvDesc1.text = "VIP" + chatProductPriceList[0].remark
            tvDesc2.text = "VIP" + chatProductPriceList[1].remark
            tvDesc3.text = "VIP" + chatProductPriceList[2].remark

            // ANTI_ALIAS_FLAG is ORed in because assigning flags replaces them, so smoothing stays
            // on alongside strike-through.
            tvPriceOld1.paint.flags = Paint.ANTI_ALIAS_FLAG or Paint.STRIKE_THRU_TEXT_FLAG
            tvPriceOld2.paint.flags = Paint.ANTI_ALIAS_FLAG or Paint.STRIKE_THRU_TEXT_FLAG
            tvPriceOld3.paint.flags = Paint.ANTI_ALIAS_FLAG or Paint.STRIKE_THRU_TEXT_FLAG

            tvPriceOld1.text = "原价" + chatProductPriceList[0].old_price
            tvPriceOld2.text = "原价" + chatProductPriceList[1].old_price
            tvPriceOld3.text = "原价" + chatProductPriceList[2].old_price

            // The whole row layout is the click target. Nothing here dismisses the dialog, so it
            // remains open when makeOrder starts the payment.
            dialogView
                    .findViewById<LinearLayout>(R.id.layout_1)
                    .setOnClickListener {
                        makeOrder(chatProductPriceList[0].product_id)
                    }
            dialogView.findViewById<LinearLayout>(R.id.layout_2)
                    .setOnClickListener {
                        makeOrder(chatProductPriceList[1].product_id)
                    }
            dialogView.findViewById<LinearLayout>(R.id.layout_3)
                    .setOnClickListener {
                        makeOrder(chatProductPriceList[2].product_id)
                    }
            alertDialog.show()
        }
    }

    /**
     * Public, but it relies on delegate having been set by an earlier showDialog call.
     */
    fun makeOrder(productId: String) {
        val params = WeakHashMap<String, Any>()
        params["uid"] = LoginHelper.uid()
        params["secret"] = LoginHelper.secret()
        params["product_id"] = productId
        // FastPay is hosted by the stored delegate, while this object receives the result
        // callbacks.
        FastPay.create(delegate)
                .setPayURL("http://shop.example/index.php?r=qinggan/vip/make-order-app")
                .setPayResultListener(this)
                .setMapParams(params)
                .beginPayDialog()
        // WeChat outcomes come through CallbackManager rather than the listener; only
        // WX_PAY_SUCCESS triggers wxCall, and any other value is ignored.
        CallbackManager
                .getInstance()
                .addCallback(CallbackType.ON_WECHAT_PAY, object : IGlobalCallback<Any> {
                    override fun executeCallback(args: Any?) {
                        if (args == WXPayConstant.WX_PAY_SUCCESS) {
                            delegate.wxCall()
                        }
                    }
                })
    }

    override fun onPaySuccess() {
        // Success handling is left entirely to the delegate's wxCall, so this object shows no
        // toast and sets no VIP flag of its own.
        delegate.wxCall()
    }

    override fun onPayCancel() {
        ToastUtils.showShort("取消支付")
    }

    override fun onPayFail() {
        ToastUtils.showShort("支付失败")
    }

    /**
     * Connection errors and the in-progress state produce no feedback from this dialog.
     */
    override fun onPayConnectError() {}
    override fun onPaying() {}
}
