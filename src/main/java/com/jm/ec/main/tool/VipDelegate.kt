/*
 * Shows a VIP purchase screen with three price tiers fetched from the server and starts payment
 * for the tier the user picks. On the first lazy initialisation, requestData issues a GET and
 * passes the body to handleProductPrice. That method fills the year, season and month rows from
 * entries 0, 1 and 2 of the product list and wires each buy button to makeOrder with that entry's
 * product id. makeOrder opens the FastPay dialog with this delegate as result listener and also
 * registers a WeChat pay callback. Success can therefore arrive through onPaySuccess or through
 * that callback, and both set the VIP flag and pop the screen.
 */
package com.jm.ec.main.tool

import android.graphics.Paint
import android.os.Bundle
import android.view.View
import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.ToastUtils
import com.jm.core.app.Jumei
import com.jm.core.delegates.JumeiDelegate
import com.jm.core.entity.Chat
import com.jm.core.net.RestClient
import com.jm.core.net.callback.IError
import com.jm.core.net.callback.IFailure
import com.jm.core.net.callback.ISuccess
import com.jm.core.util.callback.CallbackManager
import com.jm.core.util.callback.CallbackType
import com.jm.core.util.callback.IGlobalCallback
import com.jm.core.util.log.JLogger
import com.jm.core.wechat.WXPayConstant
import com.jm.ec.R
import com.jm.ec.login.LoginHelper
import com.jm.ec.pay.FastPay
import com.jm.ec.pay.IAlPayResultListener
import kotlinx.android.synthetic.main.vip_delegate.view.*
import org.jetbrains.anko.onClick
import java.util.WeakHashMap

/**
 * Implements IAlPayResultListener so FastPay can report the outcome of the order started in
 * makeOrder back to this screen.
 */
class VipDelegate : JumeiDelegate(), IAlPayResultListener {
    override fun setLayout(): Any = R.layout.vip_delegate

    override fun onBindView(savedInstanceState: Bundle?, rootView: View) {
        // The back button pops this delegate off the support stack.
        rootView.iv_back.onClick {
            supportDelegate.pop()
        }
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        // Prices are loaded from the lazy-init hook rather than from onBindView, so the request
        // waits until that hook fires.
        requestData()
    }

    /**
     * Failure and error callbacks both go to showErrorMsg, so the user sees the same message
     * whatever went wrong; only a success body reaches handleProductPrice.
     */
    private fun requestData() {
        RestClient.builder()
                .url("http://shop.example/index.php?r=qinggan/vip/get-product")
                .success(object : ISuccess {
                    override fun onSuccess(response: String) {
                        handleProductPrice(response)
                    }
                })
                .failure(object : IFailure {
                    override fun onFailure() {
                        showErrorMsg()
                    }
                })
                .error(object : IError {
                    override fun onError(code: Int, msg: String?) {
                        showErrorMsg()
                    }
                })
                .build()
                .get()
    }

    /**
     * Parses the response twice: first as a generic JSON object to read the code field, then into
     * Chat for typed access to the product list. Nothing is rendered unless code equals the string
     * "101"; any other value leaves the rows as the layout defines them.
     */
    private fun handleProductPrice(it: String) {
        try {
            JLogger.json(it)
            val jsonObject = JSON.parseObject(it)
            if (jsonObject.getString("code") == "101") {
                val chat = JSON.parseObject(it, Chat::class.java)
                Jumei.getConfigurator()
                        .withChatPrice(chat.data)
                // Index order fixes the tier mapping: entry 0 is the year row, 1 the season row
                // and 2 the month row, so the list must hold at least three entries in that order.
                mRootView.year_discount_price.text = chat.data[0].price + "元"
                mRootView.season_discount_price.text = chat.data[1].price + "元"
                mRootView.month_discount_price.text = chat.data[2].price + "元"
                // The old_price values go into the *_price views, which get strike-through below,
                // so the discounted price reads as the current one.
                mRootView.year_price.text = chat.data[0].old_price + "元"
                mRootView.season_price.text = chat.data[1].old_price + "元"
                mRootView.month_price.text = chat.data[2].old_price + "元"

                // Assigning flags replaces the paint's existing flags instead of adding to them,
                // so strike-through is the only flag left set.
                mRootView.year_price.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
                mRootView.season_price.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
                mRootView.month_price.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG

                // Each click handler captures chat from this response, so a buy click orders the
                // product id shown in that same row.
                mRootView.year_buy.onClick {
                    makeOrder(chat.data[0].product_id)
                }
                mRootView.season_buy.onClick {
                    makeOrder(chat.data[1].product_id)
                }
                mRootView.month_buy.onClick {
                    makeOrder(chat.data[2].product_id)
                }
            }

        } catch (e: Exception) {
        }
    }

    private fun makeOrder(productId: String) {
        // uid and secret identify the logged-in user to the order endpoint, and product_id selects
        // the tier.
        val params = WeakHashMap<String, Any>()
        params["uid"] = LoginHelper.uid()
        params["secret"] = LoginHelper.secret()
        params["product_id"] = productId
        // FastPay gets this delegate both as host and as result listener, so outcomes reported
        // through IAlPayResultListener come back to the methods below.
        FastPay.create(this)
                .setPayURL("http://shop.example/index.php?r=qinggan/vip/make-order-app")
                .setPayResultListener(this)
                .setMapParams(params)
                .beginPayDialog()
        // The WeChat path reports through CallbackManager instead of the listener. The callback
        // acts only when args equals WX_PAY_SUCCESS, and then repeats onPaySuccess's toast, VIP
        // flag and pop.
        CallbackManager
                .getInstance()
                .addCallback(CallbackType.ON_WECHAT_PAY, object : IGlobalCallback<Any> {
                    override fun executeCallback(args: Any?) {
                        if (args == WXPayConstant.WX_PAY_SUCCESS) {
                            ToastUtils.showShort("支付成功")
                            Jumei.getConfigurator().withVip(true)
                            supportDelegate.pop()
                        }
                    }
                })
    }

    override fun onPaySuccess() {
        ToastUtils.showShort("支付成功")
        // Sets the VIP flag through withVip(true) before popping back to the previous screen.
        Jumei.getConfigurator().withVip(true)
        supportDelegate.pop()
    }

    override fun onPayCancel() {
        ToastUtils.showShort("取消支付")
    }

    override fun onPayFail() {
        ToastUtils.showShort("支付失败")
    }

    /**
     * Connection errors and the in-progress state produce no feedback on this screen.
     */
    override fun onPayConnectError() {}
    override fun onPaying() {}
    override fun onSupportVisible() {
        super.onSupportVisible()
        // The status bar is reapplied each time the delegate becomes visible again, not only on
        // its first display.
        changeStatusBar()
    }
}
