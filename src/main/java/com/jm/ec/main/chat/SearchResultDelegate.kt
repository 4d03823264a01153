/*
 * Shows the results of a keyword or category search and sells a VIP plan for the deeper items. The
 * search text, title and category id arrive as fragment arguments, and the first search runs when
 * the page is first shown, together with a price lookup. A typed search clears the list, resets
 * the page, and stores the new keyword so later reloads reuse it. Tapping the fourth item or later
 * either sends the user to sign in or opens a three-plan price dialog. Choosing a plan starts a
 * payment, and a successful Alipay or WeChat result marks the user VIP and reruns the stored
 * search.
 */
package com.jm.ec.main.chat

import android.app.Activity
import android.app.AlertDialog
import android.graphics.Paint
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.ToastUtils
import com.jm.core.app.Jumei
import com.jm.core.delegates.JumeiDelegate
import com.jm.core.entity.Chat
import com.jm.core.net.RestClient
import com.jm.core.util.callback.CallbackManager
import com.jm.core.util.callback.CallbackType
import com.jm.core.util.callback.IGlobalCallback
import com.jm.core.util.log.JLogger
import com.jm.core.wechat.WXPayConstant
import com.jm.ec.R
import com.jm.ec.login.LoginHelper
import com.jm.ec.pay.FastPay
import com.jm.ec.pay.IAlPayResultListener
import com.jm.ui.launcher.ILauncherListener
import com.jm.ui.launcher.OnLauncherFinishTag
import com.scwang.smartrefresh.header.MaterialHeader
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import java.util.WeakHashMap

import org.jetbrains.anko.find
import org.jetbrains.anko.findOptional
import org.jetbrains.anko.onClick

/**
 *<p>Title:SearchResultDelegate</p>
 *<p>Description:搜索结果展示页面</p>
 */
class SearchResultDelegate : JumeiDelegate(), IAlPayResultListener {
    private var mRecyclerView: RecyclerView? = null
    private var mRefreshLayout: SmartRefreshLayout? = null
    private var mILauncherListener: ILauncherListener? = null
    private var mMaterialHeader: MaterialHeader? = null
    /**
     * Sent as the "page" request parameter; a typed search sets it back to 1.
     */
    private var page = 1
    /**
     * A typed search replaces this with "", so later reloads also send an empty category.
     */
    private var cate_Id: String? = null //查询时传递的ID 有ID传递ID 没有默认空
    /**
     * Used only to pick the header text.
     */
    private var title: String? = null
    /**
     * The keyword of the most recent search; the reloads after payment send it again.
     */
    private var text: String? = null

    companion object {
        /**
         * The bundle keys used here must match the ones read back in onCreate, or the page starts
         * with null search values.
         */
        fun create(title: String, text: String, cate_Id: String): SearchResultDelegate {
            val delegate = SearchResultDelegate()
            delegate.arguments = Bundle().apply {
                putString("title", title)
                putString("text", text)
                putString("cate_Id", cate_Id)
            }
            return delegate
        }
    }

    // Read back from the arguments, so a restored page keeps its search.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = arguments?.getString("title")
        text = arguments?.getString("text")
        cate_Id = arguments?.getString("cate_Id")
    }

    /**
     * Lazy, so it is first built inside initView, when the fragment already has its activity.
     */
    private val manager by lazy { LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false) }
    private val resultAdapter by lazy { ResultAdapter(R.layout.item_search_result) }
    override fun onAttach(activity: Activity?) {
        super.onAttach(activity)
        // The listener is kept only if the host activity implements ILauncherListener. Otherwise
        // it stays null, and the sign-in redirect on item click does nothing.
        if (activity is ILauncherListener) {
            this.mILauncherListener = activity
        }
    }

    override fun setLayout(): Int {
        return R.layout.search_result_delegate
    }


    /**
     * initView must run first, because initListener attaches to mRefreshLayout, which initView
     * assigns.
     */
    override fun onBindView(savedInstanceState: Bundle?, rootView: View) {
        initView(rootView)
        initListener()
    }

    private fun initListener() {
        mRefreshLayout?.setOnRefreshListener {
            mRefreshLayout?.finishRefresh()
        }
        mRefreshLayout?.setOnLoadmoreListener {
            mRefreshLayout?.finishLoadmore()
        }
    }

    private fun initView(rootView: View) {
        val ivBack = rootView.find<ImageView>(R.id.iv_back)
        ivBack.onClick {
            supportDelegate.pop()
        }
        // findOptional gives null when the layout has no such view, so every later use of the
        // refresh layout is null-safe.
        mRefreshLayout = rootView.findOptional<SmartRefreshLayout>(R.id.mRefreshLayout)
        mRefreshLayout?.apply {
            setEnableHeaderTranslationContent(true)
            // The cast is nullable but still throws ClassCastException if the layout's header is
            // some other non-null type.
            mMaterialHeader = refreshHeader as MaterialHeader?
            mMaterialHeader?.setShowBezierWave(true)
            setPrimaryColorsId(R.color.color_light_black, R.color.color_half_transparent)
        }


        // Header text falls back in order: title, then text, then a fixed label. For example,
        // create("", "abc", "") shows "abc".
        if (!TextUtils.isEmpty(title)) {
            rootView.find<TextView>(R.id.title_name).text = title
        } else if (!TextUtils.isEmpty(text)) {
            rootView.find<TextView>(R.id.title_name).text = text
        } else {
            rootView.find<TextView>(R.id.title_name).text = "搜索详情"
        }

        mRecyclerView = rootView.find<RecyclerView>(R.id.recycler)
        mRecyclerView?.layoutManager = manager
        mRecyclerView?.adapter = resultAdapter
        val tvSearch = rootView.find<TextView>(R.id.tv_search)
        tvSearch.onClick {
            //1:获取编辑框中的内容
            val etSearch = rootView.find<EditText>(R.id.et_search)
            val content = etSearch.text.toString()

            //string.trim() ：去掉输入内容两边的空格
            val key = content.trim()
            if (TextUtils.isEmpty(key)) {
                ToastUtils.showShort("请输入关键字进行查询！")
            } else {
                // The old results are emptied before the request, so they do not stay on screen
                // while the new search loads.
                if (resultAdapter.data.size > 0) {
                    resultAdapter.data.clear()
                    resultAdapter.notifyDataSetChanged()
                }

                page = 1
                // The refresh after a payment repeats this search.
                text = key
                // A typed search is a pure keyword search, so the category from the arguments is
                // dropped for this request and for later reloads.
                cate_Id = ""
                searchData(key, "")
            }
        }
        //点击第4项及之后：未登录时提示登录，非VIP时弹出VIP价格框
        resultAdapter.setOnItemClickListener { adapter, view, i ->
            if (i >= 3) {
                if (!LoginHelper.isLogin()) {
                    mILauncherListener?.onLauncherFinish(OnLauncherFinishTag.NOT_SIGNED)
                } else {
                    if (!Jumei.isVip()) {
                        showDialog()
                    }

                }

            }
        }


    }

    /**
     * Builds the dialog from at least three cached price entries and uses only the first three. It
     * returns silently if the cache is null, empty or shorter, for example before getProductPrice
     * has succeeded.
     */
    private fun showDialog() {
        val chatProductPrice = Jumei.getChatProductPrice()
        if (null==chatProductPrice||chatProductPrice.isEmpty()){
            return
        }
        if (chatProductPrice.size<3){
            return
        }
        val dialogView = LayoutInflater.from(_mActivity).inflate(R.layout.vip, null, false)
        val dialog = AlertDialog.Builder(_mActivity)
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
        tvPrice1.text = chatProductPrice[0].price
        tvPrice2.text = chatProductPrice[1].price
        tvPrice3.text = chatProductPrice[2].price
        tvDesc1.text = "VIP" + chatProductPrice[0].remark
        tvDesc2.text = "VIP" + chatProductPrice[1].remark
        tvDesc3.text = "VIP" + chatProductPrice[2].remark
        // Assigning flags replaces all paint flags, so anti-aliasing is ORed back in with the
        // strike-through.
        tvPriceOld1.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
        tvPriceOld2.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
        tvPriceOld3.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
        tvPriceOld1.text = "原价" + chatProductPrice[0].old_price
        tvPriceOld2.text = "原价" + chatProductPrice[1].old_price
        tvPriceOld3.text = "原价" + chatProductPrice[2].old_price
        // Each option highlights its own box, resets the other two, and starts an order at once.
        // The dialog stays open while the payment runs.
        dialogView.findViewById<LinearLayout>(R.id.layout_1).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dialogView.findViewById<LinearLayout>(R.id.layout_1).setBackgroundResource(R.drawable.shape_vip_bg_1)
                dialogView.findViewById<LinearLayout>(R.id.layout_2).setBackgroundResource(R.drawable.shape_vip_bg_0)
                dialogView.findViewById<LinearLayout>(R.id.layout_3).setBackgroundResource(R.drawable.shape_vip_bg_0)
                makeOrder(chatProductPrice[0].product_id)
            }

        })
        dialogView.findViewById<LinearLayout>(R.id.layout_2).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dialogView.findViewById<LinearLayout>(R.id.layout_1).setBackgroundResource(R.drawable.shape_vip_bg_0)
                dialogView.findViewById<LinearLayout>(R.id.layout_2).setBackgroundResource(R.drawable.shape_vip_bg_1)
                dialogView.findViewById<LinearLayout>(R.id.layout_3).setBackgroundResource(R.drawable.shape_vip_bg_0)
                makeOrder(chatProductPrice[1].product_id)
            }
        })
        dialogView.findViewById<LinearLayout>(R.id.layout_3).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dialogView.findViewById<LinearLayout>(R.id.layout_1).setBackgroundResource(R.drawable.shape_vip_bg_0)
                dialogView.findViewById<LinearLayout>(R.id.layout_2).setBackgroundResource(R.drawable.shape_vip_bg_0)
                dialogView.findViewById<LinearLayout>(R.id.layout_3).setBackgroundResource(R.drawable.shape_vip_bg_1)
                makeOrder(chatProductPrice[2].product_id)
            }
        })
        dialog.show()
    }


    /**
     * 调用支付接口
     * @param productId 商品ID
     */
    private fun makeOrder(productId: String) {
        // The request carries the signed-in user's uid and secret plus the chosen product id.
        val map = WeakHashMap<String, Any>()
        map["uid"] = LoginHelper.uid()
        map["secret"] = LoginHelper.secret()
        map["product_id"] = productId
        // Passing this as the result listener routes the outcome to onPaySuccess, onPayCancel,
        // onPayFail and the other callbacks below.
        FastPay.create(this)
                .setPayURL("http://app.example/index.php?r=qinggan/vip/make-order-app")
                .setPayResultListener(this)
                .setMapParams(map)
                .beginPayDialog()
        // Also registers a WeChat pay callback, which does the same as onPaySuccess when the
        // result equals WX_PAY_SUCCESS. The cast throws if a non-null value that is not an Int
        // arrives.
        CallbackManager.getInstance()
                .addCallback(CallbackType.ON_WECHAT_PAY, IGlobalCallback<Any?> {
                    if (it as Int? == WXPayConstant.WX_PAY_SUCCESS) {
                        Jumei.getConfigurator().withVip(true)
                        resultAdapter.data.clear()
                        resultAdapter.notifyDataSetChanged()
                        searchData(text, cate_Id)
                    }
                })

    }

    /**
     * 只有当前的Fragment显示时才加载数据
     */
    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        searchData(text, cate_Id)
        getProductPrice()
    }

    /**
     * 获取商品定价信息
     */
    private fun getProductPrice() {
        val chatProductPrice = Jumei.getChatProductPrice()
        // A non-empty cached price list skips the request, so prices are fetched at most until one
        // response succeeds.
        if (null!=chatProductPrice&&!chatProductPrice.isEmpty()){
            return
        }
        RestClient.builder()
                .url("http://app.example/index.php?r=qinggan/vip/get-product")
                .success {
                    handleProductPrice(it)
                }
                .failure {
                    showErrorMsg()
                }
                .error { code, msg ->
                    showErrorMsg()
                }
                .build()
                .get()
    }


    /**
     * Parses the response twice: first generically to read "code", then into Chat only when the
     * code is "101". Any other code is ignored without a message.
     */
    private fun handleProductPrice(it: String?) {
        try {
            JLogger.json(it)
            val jsonObject = JSON.parseObject(it)
            val code = jsonObject.getString("code")
            if (code == "101") {
                val chat = JSON.parseObject(it, Chat::class.java)
                Jumei.getConfigurator().withChatPrice(chat.data)
            }
        } catch (e: Exception) {
        }

    }

    /**
     * The text parameter shadows the field of the same name. Callers pass either the stored field
     * or the freshly typed key.
     */
    private fun searchData(text: String?, cate_id: String?) {
        RestClient.builder()
                .url("http://app.example/index.php?r=qinggan/cate/get-keyword")
                .params("key_word", text)
                .params("page", page)
                .params("cate_id", cate_id)
                .success {
                    searchListInfo(it)

                }
                .failure {
                    showErrorMsg()
                }
                .error { code, msg ->
                    showErrorMsg()
                }
                .build()
                .get()
    }

    /**
     * Code "101" replaces the whole list with vo.data through setNewData. Any other code shows the
     * server's "msg" and puts the empty layout in the list.
     */
    private fun searchListInfo(response: String?) {
        try {
            JLogger.json(response)
            val jsonObject = JSON.parseObject(response)
            val code = jsonObject.getString("code")
            if (code == "101") {
                val vo = JSON.parseObject(response, ResultVo::class.java)
                resultAdapter.setNewData(vo.data)
            } else {
                ToastUtils.showShort(jsonObject.getString("msg"))
                resultAdapter.setEmptyView(R.layout.empty_view, mRecyclerView)
            }
        } catch (e: Exception) {
        }

    }

    /**
     * Marks the user VIP, clears the list and repeats the stored search, so the previously locked
     * items load again. The page number is left unchanged.
     */
    override fun onPaySuccess() {
        Jumei.getConfigurator().withVip(true)
        resultAdapter.data.clear()
        resultAdapter.notifyDataSetChanged()
        searchData(text, cate_Id)
    }

    /**
     * Only a toast; the dialog stays open so another plan can be chosen.
     */
    override fun onPayCancel() {
        ToastUtils.showShort("取消支付")
    }

    override fun onPayFail() {
        ToastUtils.showShort("支付失败")
    }

    override fun onPaying() {

    }

    override fun onPayConnectError() {

    }


}
