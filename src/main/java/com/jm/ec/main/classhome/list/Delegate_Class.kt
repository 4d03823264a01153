package com.jm.ec.main.classhome.list

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.jm.core.delegates.JumeiDelegate
import com.jm.ec.R
import com.jm.ec.webview.WebViewDelegate

import kotlinx.android.synthetic.main.delegate_class.view.*

/**
 * 课程列表
 */
class Delegate_Class() : JumeiDelegate() {
    // The courses are kept in the arguments, so a restored page still has them.
    constructor(list: List<ClassBean.ArticleList>) : this() {
        arguments = Bundle().apply { putSerializable("list", ArrayList(list)) }
    }

    @Suppress("UNCHECKED_CAST")
    val list by lazy { arguments!!.getSerializable("list") as List<ClassBean.ArticleList> }
    val adapter = ClassAdapter(R.layout.item_class)
    override fun onBindView(savedInstanceState: Bundle?, rootView: View) {
        mRootView.recyle.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        mRootView.recyle.adapter = adapter
        // Items come from the arguments, so this page makes no request of its own.
        adapter.setNewData(list)
        mRootView.layout_title.visibility = View.GONE
        // Details are started through the parent delegate, so they open on the parent's stack
        // rather than this nested one.
        adapter.setOnItemClickListener { adapter, view, position ->
            var data = adapter.getItem(position) as ClassBean.ArticleList
           (this.getParentDelegate<JumeiDelegate>()).supportDelegate.start(WebViewDelegate.create("课程详情","https://web.example/index.php?r=qinggan/article/view&id=${data.id}"))

        }
    }

    override fun setLayout(): Any {
        return R.layout.delegate_class
    }

}
