/*
 * Home tab. The presenter is attached in onBindView and asked for the list in onLazyInitView,
 * which the fragmentation library runs when the tab is first shown. It answers through getListInfo
 * or showFailure, and the presenter is released in onDestroy.
 */
package com.jm.ec.main.chat

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import com.blankj.utilcode.util.ToastUtils
import com.jm.core.delegates.JumeiDelegate
import com.jm.core.delegates.bottom.BottomItemDelegate
import com.jm.ec.R

import org.jetbrains.anko.onClick

/**
 * 首页：聊天话术分类，点分类标签查看该分类的话术，顶部进入搜索
 */
class ChatHomeDelegate : BottomItemDelegate(), HomeContract.IHomeView {

    private val presenter = HomePresenter()
    /**
     * lazy, so the adapter is created on first use in onBindView.
     */
    private val homeAdapter by lazy { HomeAdapter(R.layout.item_chat_home) }

    override fun setLayout() = R.layout.chat_home_delegate

    override fun onBindView(savedInstanceState: Bundle?, rootView: View) {
        val recycler = rootView.findViewById<RecyclerView>(R.id.recycler)
        recycler.layoutManager = LinearLayoutManager(context)
        recycler.adapter = homeAdapter
        // Both pages open on the bottom bar's stack, above the tabs.
        rootView.findViewById<View>(R.id.tv_search).onClick {
            getParentDelegate<JumeiDelegate>().supportDelegate.start(SearchDelegate())
        }
        homeAdapter.setTagClickListener(object : HomeAdapter.tagClickListener {
            override fun onClick(position: Int, pid: String, id: String, name: String) {
                // Opens results for the tapped tag's name and id, with an empty string as the
                // second argument.
                getParentDelegate<JumeiDelegate>().supportDelegate.start(SearchResultDelegate.create(name, "", id))
            }
        })
        // Must come before presenter.requestList in onLazyInitView, which runs after onBindView,
        // so results find the view.
        presenter.attachView(this)
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        presenter.requestList()
    }

    override fun getListInfo(list: ArrayList<HomeListVo>) {
        homeAdapter.setNewData(list)
    }

    override fun showFailure(msg: String) {
        ToastUtils.showShort(msg)
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        // Runs each time this tab becomes visible, restoring the white status bar that other pages
        // may have changed.
        changeStatusBar()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.onDestroy()
    }
}
