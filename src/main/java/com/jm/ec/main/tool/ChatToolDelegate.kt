/*
 * A bottom-tab page with four image buttons, each of which opens a different tool delegate. Every
 * handler checks LoginHelper first. If the user is not signed in, it reports NOT_SIGNED to the
 * hosting activity, which onAttach stored as an ILauncherListener. Otherwise it starts the target
 * delegate through the parent delegate. The status bar is refreshed each time this tab becomes
 * visible.
 */
package com.jm.ec.main.tool

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import com.jm.core.delegates.JumeiDelegate
import com.jm.core.delegates.bottom.BottomItemDelegate
import com.jm.ec.R
import com.jm.ec.login.LoginHelper
import com.jm.ui.launcher.ILauncherListener
import com.jm.ui.launcher.OnLauncherFinishTag

import org.jetbrains.anko.onClick

/**
 * @Description: 聊天功能工具
 */
class ChatToolDelegate : BottomItemDelegate() {

    /**
     * Set only when the host activity implements ILauncherListener. The go* methods use it with !!
     * when the user is not logged in, so they need such a host.
     */
    private var mILauncherListener: ILauncherListener? = null

    override fun onAttach(activity: Activity?) {
        super.onAttach(activity)
        if (activity is ILauncherListener) {
            mILauncherListener = activity
        }
    }

    override fun setLayout(): Int {
        return R.layout.chat_tool_delegate
    }

    override fun onBindView(savedInstanceState: Bundle?, rootView: View) {
        rootView.findViewById<ImageView>(R.id.imageView2).onClick {
            //情诗
            goLovePoems()
        }
        rootView.findViewById<ImageView>(R.id.imageView3).onClick {
            //笑话
            goJokeDelegate()
        }
        rootView.findViewById<ImageView>(R.id.imageView4).onClick {
            //星座运势
            goStarDelegate()
        }
        rootView.findViewById<ImageView>(R.id.imageView5).onClick {
            //猜灯谜
            goGuessRiddleDelegate()
        }
    }

    private fun goGuessRiddleDelegate() {
        if (!LoginHelper.isLogin()) {
            mILauncherListener!!.onLauncherFinish(OnLauncherFinishTag.NOT_SIGNED)
        } else {
            // The new page is started on the parent delegate's stack, not on this tab item's own
            // stack.
            val parentDelegate = getParentDelegate<JumeiDelegate>()
            parentDelegate.supportDelegate.start(GuessRiddleDelegate())
        }
    }

    private fun goJokeDelegate() {
        if (!LoginHelper.isLogin()) {
            mILauncherListener!!.onLauncherFinish(OnLauncherFinishTag.NOT_SIGNED)
        } else {
            val parentDelegate = getParentDelegate<JumeiDelegate>()
            parentDelegate.supportDelegate.start(JokePlayDelegate())
        }
    }

    private fun goLovePoems() {
        if (!LoginHelper.isLogin()) {
            mILauncherListener!!.onLauncherFinish(OnLauncherFinishTag.NOT_SIGNED)
        } else {
            val parentDelegate = getParentDelegate<JumeiDelegate>()
            parentDelegate.supportDelegate.start(LovePoemDelegate())
        }
    }

    private fun goStarDelegate() {
        if (!LoginHelper.isLogin()) {
            mILauncherListener!!.onLauncherFinish(OnLauncherFinishTag.NOT_SIGNED)
        } else {
            val parentDelegate = getParentDelegate<JumeiDelegate>()
            parentDelegate.supportDelegate.start(StarLuckDelegate())
        }
    }

    /**
     * Runs every time this tab is shown again, so the status bar style is reapplied after
     * switching tabs.
     */
    override fun onSupportVisible() {
        super.onSupportVisible()
        changeStatusBar()
    }

}
