/*
 * Shows one category's articles. The category id travels in the arguments, and the first page is
 * fetched on lazy init. The parsed rows then replace the data of the adapter bound in onBindView.
 * Tapping a row opens its article in a web view, and the back icon pops this page.
 */
package com.jm.ec.main.classhome.homelist

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.ToastUtils
import com.jm.core.delegates.JumeiDelegate
import com.jm.core.net.RestClient
import com.jm.core.util.log.JLogger
import com.jm.ec.R
import com.jm.ec.main.classhome.list.ClassBean
import com.jm.ec.webview.WebViewDelegate

import kotlinx.android.synthetic.main.delegate_class.view.*

import org.jetbrains.anko.onClick

/**
 * 课程列表
 */
class Delegate_HomeList() : JumeiDelegate() {
    // The category id is kept in the arguments, so a restored page still has it.
    constructor(id_2: String) : this() {
        arguments = Bundle().apply { putString("id_2", id_2) }
    }

    /**
     * This throws if the page was built with the no-argument constructor and no arguments were
     * set, so open it through the String constructor.
     */
    val id_2 by lazy { arguments!!.getString("id_2")!! }
    val adapter = ClassAdapter(R.layout.item_homelist)
    override fun onBindView(savedInstanceState: Bundle?, rootView: View) {
        mRootView.recyle.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        mRootView.recyle.adapter = adapter
        mRootView.iv_back.onClick {
            supportDelegate.pop()
        }
        adapter.setOnItemClickListener { adapter, view, position ->
            val bean = adapter.getItem(position) as ClassBean.ArticleList

            // The item's tags become the web view title, and its id selects the article.
            supportDelegate.start(WebViewDelegate.create("${bean.tags}", "https://web.example/index.php?r=qinggan/article/view&id=${bean.id}"))
        }
    }

    override fun setLayout(): Any {
        return R.layout.delegate_class
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)

        requestList()
    }


    /**
     * 请求数据
     */
    fun requestList() {
        // This always asks for page 1 of category id_2, and on success the raw body goes to
        // dataInfo.
        RestClient.builder().url("http://api.example/index.php?r=qinggan/article/get-article-list&cate_id=${id_2}&page=1")
                .success {
                    dataInfo(it)
                }.build().get()
    }

    private fun dataInfo(str: String) {
        JLogger.json(str)
        try {
            val json = JSON.parseObject(str)
            var code = json.getString("code")
            val list = arrayListOf<ClassBean.ArticleList>()
            // Only a code of "101" counts as success; any other code shows the response's msg as a
            // toast.
            if (code == "101") {
                val arry = json.getJSONArray("data")
                for (i in 0 until arry.size) {
                    val jo = arry.getJSONObject(i)
                    val id = jo.getString("id")
                    val title = jo.getString("title")
                    val cover = jo.getString("cover")
                    val tags = jo.getString("tags")
                    val user = jo.getString("user")
                    list.add(ClassBean.ArticleList(id, title, cover, tags, user))
                }
                // The header title comes from the first row's tags, so an empty data array throws
                // here and the catch below leaves the adapter unchanged.
                mRootView.tv_title.text = "${list[0].tags}"
                // setNewData replaces the rows shown before rather than appending to them.
                adapter.setNewData(list)
            } else {
                ToastUtils.showShort(json.getString("msg"))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
