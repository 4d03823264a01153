/*
 * Shows a star-sign reading for one period and one date, loaded from a web service, and lets the
 * user share a snapshot of it as an image. The two-argument constructor stores the period ID and
 * the date text. onBindView wires the back and share buttons and turns the ID into a request flag
 * (type) and a reply section name (section). onLazyInitView then posts the request built by
 * maps(). resultInfo parses the reply into a StarResult and convertInfo copies it into fourteen
 * text views; sharing works only when the host activity implements OnShareListener.
 */
package com.jm.ec.main.tool

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.ToastUtils
import com.jm.core.app.Jumei
import com.jm.core.delegates.JumeiDelegate
import com.jm.core.net.RestClient
import com.jm.core.net.callback.IError
import com.jm.core.net.callback.IFailure
import com.jm.core.net.callback.ISuccess
import com.jm.core.util.log.JLogger
import com.jm.ec.R
import com.jm.ec.share.OnShareListener
import com.jm.ec.share.ShareEntity
import com.jm.ec.share.ShareType

import java.util.WeakHashMap

import kotlinx.android.synthetic.main.star_result_delegate.view.*
import org.jetbrains.anko.onClick

class StarResultDelegate() : JumeiDelegate() {
    // The period and birthday are kept in the arguments, so a restored page still has them.
    constructor(ID: String, text: String) : this() {
        arguments = Bundle().apply {
            putString("ID", ID)
            putString("text", text)
        }
    }

    /**
     * Read lazily on first access and forced non-null, so a page created without both "ID" and
     * "text" in its arguments throws when these are first read.
     */
    val ID by lazy { arguments!!.getString("ID")!! }
    val text by lazy { arguments!!.getString("text")!! }
    /**
     * Set in onAttach only when the host activity implements OnShareListener; while it stays null,
     * a share tap just hides the button.
     */
    private var shareListener: OnShareListener? = null
    /**
     * Both stay empty until onBindView fills them from ID, and maps() and resultInfo read them
     * afterwards.
     */
    private var type = ""
    private var section = ""
    override fun onAttach(activity: Activity?) {
        super.onAttach(activity)
        if (activity is OnShareListener) {
            shareListener = activity
        }
    }

    override fun onBindView(savedInstanceState: Bundle?, rootView: View) {
        rootView.iv_back.onClick {
            supportDelegate.pop()
        }
        rootView.go_result.onClick {
            // The capture runs 500 ms later, after the hide below has taken effect, so the
            // snapshot of rl_layout is drawn without the share button; the button is never made
            // visible again.
            Jumei.getHandler().postDelayed({
                rootView.go_result.visibility = View.GONE
                val bitmap = ImageUtils.view2Bitmap(rootView.rl_layout)
                // Scaling to the bitmap's own width and height keeps the shared image at the
                // captured size.
                val scaledBitmap = ImageUtils.compressByScale(bitmap, bitmap.width, bitmap.height)
                val entity = ShareEntity().setWechatAndCircle(true).setShareType(ShareType.IMAGE).setBitmap(scaledBitmap)
                shareListener?.share(entity)
            }, 500)
            rootView.go_result.visibility = View.GONE
        }
        // "0" sends no period flag and reads the "day" section. Any other unlisted ID leaves both
        // type and section empty.
        when (ID) {
            "0" -> {
                type = ""
                section = "day"
            }
            "1" -> {
                type = "needTomorrow"
                section = "tomorrow"
            }
            "2" -> {
                type = "needWeek"
                section = "week"
            }
            "3" -> {
                type = "needMonth"
                section = "month"
            }
            "4" -> {
                type = "needYear"
                section = "year"
            }
        }
    }

    override fun setLayout(): Any {
        return R.layout.star_result_delegate
    }

    /**
     * Runs after onBindView, so type and section are already set when maps() builds the request.
     */
    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        getStarResult()
    }

    private fun getStarResult() {
        // Success hands the raw body to resultInfo, while both a server error and a transport
        // failure end in showErrorMsg.
        RestClient.builder()
                .url("https://route.showapi.com/872-1?showapi_appid=YOUR_APP_ID&showapi_sign=YOUR_APP_SIGN")
                .params(maps())
                .success(object : ISuccess{
                    override fun onSuccess(response: String) {
                        resultInfo(response)
                    }
                })
                .error(object : IError{
                    override fun onError(code: Int, msg: String) {
                        showErrorMsg()
                    }
                })
                .failure(object : IFailure{
                    override fun onFailure() {
                        showErrorMsg()
                    }
                })
                .build()
                .post()
    }

    private fun maps(): WeakHashMap<String, Any> {
        // The map holds the date plus at most one period flag. For example, ID "2" gives
        // {needWeek="1", date=text}, and ID "0" gives only {date=text}.
        val map = WeakHashMap<String, Any>()
        if (!TextUtils.isEmpty(type)) {
            map[type] = "1"
        }
        map["date"] = text
        return map
    }

    private fun resultInfo(response: String) {
        JLogger.json(response)
        try {
            val json = JSON.parseObject(response)
            val code = json.getInteger("showapi_res_code")
            // Only a present result code of 0 is treated as data; a missing code or any other
            // value shows the toast instead.
            if (code != null && code == 0) {
                val body = json.getJSONObject("showapi_res_body")
                val star = body.getString("star")
                // The section read here must be the one whose flag maps() sent. If the object is
                // absent, the next getString call throws and the catch below handles it.
                val starJson = body.getJSONObject(section)
                // Each missing field falls back to a fixed default, so a reply with a partial
                // section still fills every view.
                val health_txt = starJson.getString("health_txt") ?: "health_txt"
                val love_txt = starJson.getString("love_txt") ?: "love_txt"
                val work_txt = starJson.getString("work_txt") ?: "work_txt"
                val general_txt = starJson.getString("general_txt") ?: "general_txt"
                val money_txt = starJson.getString("money_txt") ?: "money_txt"
                val day_notice = starJson.getString("day_notice") ?: "满满的正能量"
                val lucky_day = starJson.getString("lucky_day") ?: "lucky_day"
                val lucky_num = starJson.getString("lucky_num") ?: "8"
                val grxz = starJson.getString("grxz") ?: "天秤座"
                val lucky_direction = starJson.getString("lucky_direction") ?: "东方"
                val love_star = starJson.getString("love_star") ?: "5"
                val lucky_time = starJson.getString("lucky_time") ?: "14：00-16：00"
                val lucky_color = starJson.getString("lucky_color") ?: "蓝色"
                val money_star = starJson.getString("money_star") ?: "4"
                val summary_star = starJson.getString("summary_star") ?: "5"
                val work_star = starJson.getString("work_star") ?: "5"
                // Arguments are positional, so any change here must follow StarResult's parameter
                // order; lucky_direction is passed after money_star, not where it was read.
                val starResult = StarResult(convertStar(star),
                        health_txt,
                        love_txt,
                        work_txt,
                        general_txt,
                        money_txt,
                        day_notice,
                        lucky_day,
                        lucky_num,
                        grxz,
                        love_star,
                        lucky_time,
                        lucky_color,
                        money_star,
                        lucky_direction,
                        summary_star,
                        work_star)
                convertInfo(starResult)
            } else {
                // Reached when the code is not 0; the views keep whatever text they showed before.
                ToastUtils.showShort("数据错误，请稍后重试")
            }
        } catch (e: Exception) {
            // Parse errors, such as a missing section, keep the views' previous text and show the
            // same toast as a failed reply.
            e.printStackTrace()
            ToastUtils.showShort("数据错误，请稍后重试")
        }


    }

    /**
     * A null star from the reply fails Kotlin's non-null parameter check before this runs, and
     * resultInfo's catch handles that exception.
     */
    private fun convertStar(star: String): String {
        when (star) {
            "tiancheng" -> return "天秤座"
            "tianxie" -> return "天蝎座"
            "jinniu" -> return "金牛座"
            "baiyang" -> return "白羊座"
            "shuangyu" -> return "双鱼座"
            "shuangzi" -> return "双子座"
            "shuiping" -> return "水瓶座"
            "chunv" -> return "处女座"
            "juxie" -> return "巨蟹座"
            "mojie" -> return "摩羯座"
            "shizi" -> return "狮子座"
            "sheshou" -> return "射手座"
        }
        // Any key not listed above gives an empty string, so tv1 is left blank rather than showing
        // the raw key.
        return ""
    }

    /**
     * Writes through mRootView in a fixed order, so tv1 to tv14 must exist in
     * star_result_delegate. tv4 receives grxz and tv2 receives day_notice.
     */
    private fun convertInfo(result: StarResult) {
        mRootView.tv1.text = result.star
        mRootView.tv2.text = result.day_notice
        mRootView.tv3.text = result.general_txt
        mRootView.tv4.text = result.grxz
        mRootView.tv5.text = result.love_txt
        mRootView.tv6.text = result.lucky_color
        mRootView.tv7.text = result.lucky_direction
        mRootView.tv8.text = result.lucky_num
        mRootView.tv9.text = result.lucky_time
        mRootView.tv10.text = result.money_star
        mRootView.tv11.text = result.money_txt
        mRootView.tv12.text = result.summary_star
        mRootView.tv13.text = result.work_star
        mRootView.tv14.text = result.work_txt
    }
}
