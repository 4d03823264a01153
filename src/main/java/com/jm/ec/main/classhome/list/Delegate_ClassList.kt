/*
 * Shows one category's articles as a scrollable tab strip over a pager, loaded from a remote list
 * endpoint. onBindView wires the back button and links the TabLayout to the ViewPager.
 * onLazyInitView then calls requestData, whose success callback passes the raw body to dataInfo.
 * dataInfo turns the JSON into ClassBean entries, each with its nested article list, and only then
 * installs a PageAdapter. Failure, error and parse exceptions all end in showErrorMsg.
 */
package com.jm.ec.main.classhome.list

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.support.v7.widget.AppCompatImageView
import android.view.View

import com.alibaba.fastjson.JSON
import com.jm.core.delegates.JumeiDelegate
import com.jm.core.net.RestClient
import com.jm.core.util.log.JLogger
import com.jm.ec.R

import org.jetbrains.anko.onClick

/**
 * type is the category id placed in the request URL below; it is kept in the arguments, so a
 * restored page still has it.
 */
class Delegate_ClassList() : JumeiDelegate() {
    constructor(type: Int) : this() {
        arguments = Bundle().apply { putInt("type", type) }
    }

    /**
     * Read on first use from the arguments that the Int constructor sets; the !! throws if the
     * page was made without arguments.
     */
    val type by lazy { arguments!!.getInt("type") }

    override fun onBindView(savedInstanceState: Bundle?, rootView: View) {
        mRootView.findViewById<AppCompatImageView>(R.id.iv_back).onClick {
            supportDelegate.pop()
        }
        mRootView.findViewById<TabLayout>(R.id.tab_layout).apply {
            tabMode = TabLayout.MODE_SCROLLABLE
            tabGravity = TabLayout.GRAVITY_CENTER
            // The pager has no adapter yet. Tabs are filled once dataInfo sets one, and each tab
            // takes its title from PageAdapter.getPageTitle.
            setupWithViewPager(mRootView.findViewById(R.id.view_pager))
        }
    }

    /**
     * Stays null until a response with code "101" is parsed.
     */
    var pageAdapter: PageAdapter? = null
    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        requestData()
    }

    private fun requestData() {
        RestClient.builder()
                .url("http://weapp.faxingwu.com/index.php?r=qinggan/article/get-cate-list&id=$type&page=1")
                .success {
                    dataInfo(it)
                }
                .failure {
                    showErrorMsg()
                }.error { _, _ ->
                    showErrorMsg()
                }.build().get()
    }

    private fun dataInfo(response: String?) {
        try {
            JLogger.json(response)
            val obj = JSON.parseObject(response)
            // Only code "101" builds pages. Any other code, for example "100", leaves the pager
            // empty and shows no error message.
            if (obj.getString("code") == "101") {
                val jsonArray = obj.getJSONArray("data")
                val list = mutableListOf<ClassBean>()
                // A missing "data" or "article" array throws here. The catch below reports it.
                val size = jsonArray.size
                for (i in 0 until size) {
                    val jsonObject = jsonArray.getJSONObject(i)
                    val id = jsonObject.getString("id")
                    val pid = jsonObject.getString("pid")
                    val cate_name = jsonObject.getString("cate_name")
                    val little_name = jsonObject.getString("little_name")
                    val cover = jsonObject.getString("cover")
                    // getIntValue gives 0 when "page" is missing, so a category without it still
                    // gets added.
                    val page = jsonObject.getIntValue("page")
                    val article = jsonObject.getJSONArray("article")
                    val list2 = arrayListOf<ClassBean.ArticleList>()
                    val size2 = article.size
                    for (j in 0 until size2) {
                        val jsonObject2 = article.getJSONObject(j)
                        val id2 = jsonObject2.getString("id")
                        val title2 = jsonObject2.getString("title")
                        val cover2 = jsonObject2.getString("cover")
                        val tags2 = jsonObject2.getString("tags")
                        val user2 = jsonObject2.getString("user")
                        list2.add(ClassBean.ArticleList(id2, title2, cover2, tags2, user2))
                    }
                    list.add(ClassBean(id, pid, cate_name, little_name, cover, page, list2))
                }

                // Keeps every category page alive when it is off screen. With 5 categories, all 5
                // fragments stay in memory, so swiping back does not rebuild them.
                mRootView.findViewById<ViewPager>(R.id.view_pager).offscreenPageLimit = list.size
                // Uses childFragmentManager because the pages are fragments nested inside this
                // delegate.
                pageAdapter = PageAdapter(childFragmentManager, list)
                mRootView.findViewById<ViewPager>(R.id.view_pager).adapter = pageAdapter
            }

        } catch (e: Exception) {
            // Parse failures show the error message; the pager stays empty.
            e.printStackTrace()
            showErrorMsg()
        }
    }

    override fun setLayout(): Any {
        return R.layout.delegate_classlist
    }

}
