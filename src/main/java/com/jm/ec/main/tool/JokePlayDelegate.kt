/*
 * Fetches a joke from a remote endpoint and shows it in a full-screen dialog. Two check boxes act
 * as exclusive toggles that set the shared type field: "1" asks for image jokes and "2" for text
 * jokes. The save button sends VIP users to make() and other users to VipDelegate. make() issues a
 * GET with the current type, makeInfo() parses the JSON reply, and showDialog() shows either an
 * image or HTML text depending on the type. The dialog's next button closes it and calls make()
 * again, so each round uses whichever type is selected at that moment.
 */
package com.jm.ec.main.tool

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.widget.AppCompatImageView
import android.text.Html
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.jm.core.app.Jumei
import com.jm.core.delegates.JumeiDelegate
import com.jm.core.net.RestClient
import com.jm.core.util.log.JLogger
import com.jm.ec.R

import org.jetbrains.anko.onClick

/**
 *  用途： 笑话大王
 */

class JokePlayDelegate : JumeiDelegate() {

    /**
     * Shared mode for the request and the display, changed only by the check boxes; it starts as
     * "1".
     */
    private var type = "1"

    override fun setLayout(): Int {
        return R.layout.joke_play_delegate
    }

    override fun onBindView(savedInstanceState: Bundle?, rootView: View) {
        initListener()
    }


    private fun initListener() {
        mRootView.findViewById<TextView>(R.id.tv_save).onClick {

            // Only VIP users fetch jokes; everyone else is sent to VipDelegate instead.
            if (Jumei.isVip()) {
                make()
            } else {
                supportDelegate.start(VipDelegate())
            }
        }

        mRootView.findViewById<AppCompatImageView>(R.id.iv_back).onClick {
            supportDelegate.pop()
        }

        // Checking cb1 clears cb2, so at most one box stays checked. Unchecking does nothing, so
        // both can end up unchecked while type keeps its last value.
        mRootView.findViewById<CheckBox>(R.id.cb1).setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                type = "1"
                mRootView.findViewById<CheckBox>(R.id.cb1).isChecked = true
                mRootView.findViewById<CheckBox>(R.id.cb2).isChecked = false
            }
        }

        mRootView.findViewById<CheckBox>(R.id.cb2).setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                type = "2"
                mRootView.findViewById<CheckBox>(R.id.cb1).isChecked = false
                mRootView.findViewById<CheckBox>(R.id.cb2).isChecked = true
            }
        }
    }

    private fun make() {

        //1:图片,2:文字
        RestClient.builder()
                .url("http://jokes.sample.example/index.php?r=qinggan/user/get-funny")
                .params("type", type)
                .loader(requireContext())
                .success { response ->
                    makeInfo(response, type)
                }
                .failure {

                }
                .error { _, _ ->

                }
                .build()
                .get()

    }


    /**
     * The dialog opens only when "code" equals "101", and "data" becomes its content. Any other
     * code shows "msg" as a toast, and parse exceptions are swallowed.
     */
    private fun makeInfo(response: String, type: String) {
        try {
            JLogger.json(response)
            val obj = JSON.parseObject(response)

            if (obj.getString("code") == "101") {
                showDialog(obj.getString("data"))

            } else {
                ToastUtils.showShort(obj.getString("msg"))
            }

        } catch (e: Exception) {

        }
    }

    private fun showDialog(data: String) {
        val alertDialog = AlertDialog.Builder(requireContext()).create()
        alertDialog.apply {
            // The dialog is shown before its window gets the custom layout. The findViewById calls
            // below depend on that layout.
            if (!alertDialog.isShowing) alertDialog.show()
            window?.apply {
                setContentView(R.layout.dialog_joke_play)
                setWindowAnimations(com.jm.core.R.style.anim_panel_up_from_bottom)
                setBackgroundDrawable(ColorDrawable(Color.parseColor("#70000000")))
            }
            // Size, gravity and dim are set on this attributes object, then written back to the
            // window at the end of the block.
            val params = window!!.attributes
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            params.height = ViewGroup.LayoutParams.MATCH_PARENT
            params.gravity = Gravity.CENTER
            params.dimAmount = 0.5f
            val image = window.findViewById<ImageView>(R.id.image)
            val scrollContent = window.findViewById<TextView>(R.id.content)
            val dialogScroll = window.findViewById<ScrollView>(R.id.scroll_content)
            val jokeType = window.findViewById<TextView>(R.id.joke_type)

            // Reads the field, not makeInfo's parameter. A check box changed while the request was
            // in flight therefore decides both the label and the layout.
            jokeType.text = if (type == "1") "图片笑话" else "文字笑话"

            if (type == "1") {
                // For image jokes, data is used as a path appended to the image host.
                Glide.with(requireContext()).load("https://jokes.sample.example/$data").into(image)
                scrollContent.visibility = View.GONE
                image.visibility = View.VISIBLE
            } else {
                // For text jokes, data is parsed as HTML, so markup in the reply is rendered
                // rather than shown raw.
                scrollContent.text = Html.fromHtml(data)
                dialogScroll.visibility = View.VISIBLE
                image.visibility = View.GONE
            }


            window.findViewById<ImageView>(R.id.iv_cancel).setOnClickListener {
                alertDialog.cancel()
            }

            window.findViewById<TextView>(R.id.tv_save).setOnClickListener {
                //复制笑话内容
                copyText(data)
            }

            // Closes this dialog and requests another joke; the reply opens a new dialog.
            window.findViewById<TextView>(R.id.tv_next).setOnClickListener {
                alertDialog.cancel()
                make()
            }

            params.let {
                window.attributes = params
            }
        }
    }

    private fun copyText(text: String) {
        // Copies the raw data string, which for image jokes is the image path rather than text.
        val cmb = context!!.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        cmb.setPrimaryClip(ClipData.newPlainText("Label", text))
        ToastUtils.showShort("笑话复制成功！")
    }

    /**
     * Restyles the status bar each time this screen becomes visible again.
     */
    override fun onSupportVisible() {
        super.onSupportVisible()
        changeStatusBar()
    }

}
