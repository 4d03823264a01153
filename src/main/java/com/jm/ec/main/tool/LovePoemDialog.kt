/*
 * Shows a generated poem in a full-screen dialog with close and copy buttons. show() creates and
 * displays an AlertDialog and replaces its window content with the poem layout. It then sets the
 * animation, background and layout params, wires the buttons, and writes the poem with a line
 * break after each full-width comma or full stop. copyText puts the poem text, without the added
 * breaks, on the clipboard and confirms with a toast.
 */
package com.jm.ec.main.tool

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.support.v7.app.AlertDialog
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.ToastUtils
import com.jm.core.delegates.JumeiDelegate
import com.jm.ec.R

class LovePoemDialog {
    companion object {
        fun show(delegate: JumeiDelegate, text: String) {
            val dialog = AlertDialog.Builder(delegate.context!!).create()
            // The dialog is shown before its window content is set, because an AlertDialog builds
            // its own layout on first show and would replace content set earlier.
            if (!dialog.isShowing)
                dialog.show()

            var window = dialog.window
            window?.apply {
                setContentView(R.layout.dialog_love_poem)
                this.setWindowAnimations(com.jm.core.R.style.anim_panel_up_from_bottom)
                setBackgroundDrawable(ColorDrawable(Color.parseColor("#70000000")))
            }
            val lp = window!!.attributes
            // Fills the screen in both directions, with a translucent black background.
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT
            lp.gravity = Gravity.CENTER
            // Dims whatever lies behind the window to half strength.
            lp.dimAmount = 0.5f // 弹出对话框的背景
            window.attributes = lp
            window.findViewById<ImageView>(R.id.iv_cancel)
                .setOnClickListener { dialog.cancel() }



            // Copies the original text, not the reflowed one.
            window.findViewById<TextView>(R.id.tv_copy)
                .setOnClickListener { copyText(dialog.context, text) }

            // Example: "春风，秋月。" becomes "春风，\n秋月。\n", so each clause ends its own line, and the
            // last one is followed by a trailing break.
            var newText = StringBuffer()
            for (i in 0..text.length - 1) {
                newText.append(text[i])
                if (text[i] == '，' || text[i] == '。') {
                    newText.append("\n")
                }
            }

            window.findViewById<TextView>(R.id.text).setText(newText)


        }

        // The dialog's own context is used, so no screen is held once the dialog is gone.
        private fun copyText(context: Context, text: String) {
            val cm = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            cm.primaryClip = ClipData.newPlainText("Label", text)
            ToastUtils.showShort("情诗已复制！")
        }


    }
}
