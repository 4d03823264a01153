/*
 * Builds a screen that requests a generated poem from a server. Three grids let the user pick line
 * length, poem type and rhyme scheme, and each choice is stored as an id string in a field.
 * onBindView wires the back button, the grids and the save button, and onLazyInitView later fills
 * the grids and sets their click handlers. Save runs make() only for VIP users and opens
 * VipDelegate for everyone else. make() reads the input box, sends a GET with the four fields and
 * passes the reply to dataInfo, which either opens LovePoemDialog with the poem or shows a toast.
 */
package com.jm.ec.main.tool

import android.os.Bundle
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.ToastUtils
import com.jm.core.app.Jumei
import com.jm.core.delegates.JumeiDelegate
import com.jm.core.net.RestClient
import com.jm.core.util.log.JLogger
import com.jm.ec.R

import org.jetbrains.anko.onClick

class LovePoemDelegate : JumeiDelegate() {

    /**
     * The three defaults equal the id of the first item in each list, and PoemAdapter marks
     * position 0 as chosen at start, so a request made before any tap matches what the grids show.
     */
    private var num = "5"   //词的数量
    private var type = "1" //类型
    private var yayuntype ="1" //押韵
    /**
     * Sent as the key parameter; make() overwrites it from the input box each time.
     */
    private var key = "为你写诗"


    // 懒加载
    private val numAdapter by lazy { PoemAdapter(R.layout.item_date_choose1) }
    private val typeAdapter by lazy { PoemAdapter(R.layout.item_date_choose1) }
    private val yayunAdapter by lazy { PoemAdapter(R.layout.item_date_choose1) }

    override fun setLayout() = R.layout.love_poem_delegate

    override fun onBindView(savedInstanceState: Bundle?, rootView: View) {
        initView()
        initListener()
    }

    private fun initView() {
        mRootView.findViewById<AppCompatImageView>(R.id.iv_back).onClick { supportDelegate.pop() }
        // Each grid shows three cells per row; the adapters stay empty until onLazyInitView fills
        // them.
        mRootView.findViewById<RecyclerView>(R.id.recycler).apply {
            adapter = numAdapter
            layoutManager = GridLayoutManager(requireContext(), 3)
        }
        mRootView.findViewById<RecyclerView>(R.id.recycler1).apply {
            adapter = typeAdapter
            layoutManager = GridLayoutManager(requireContext(), 3)
        }
        mRootView.findViewById<RecyclerView>(R.id.recycler2).apply {
            adapter = yayunAdapter
            layoutManager = GridLayoutManager(requireContext(), 3)
        }
    }

    private fun initListener() {
        mRootView.findViewById<TextView>(R.id.tv_save).onClick {
            // Users who fail the VIP check go to VipDelegate and no request is sent.
            if (Jumei.isVip()) {
                make()
            } else {
                supportDelegate.start(VipDelegate())
            }
        }
    }

    private fun make() {
        // Only a zero-length input falls back to the default key; text made only of spaces is sent
        // as typed.
        key = if (TextUtils.isEmpty(mRootView.findViewById<EditText>(R.id.et_input).text.toString()))"为你写诗"
       else mRootView.findViewById<EditText>(R.id.et_input).text.toString()

        // The request runs asynchronously with a loader shown on this screen's context; only the
        // success callback passes the raw reply on.
        RestClient.builder()
            .url("http://weapp.faxingwu.com/index.php?r=qinggan/user/get-poem")
            .params("num", num)
            .params("type", type)
            .params("yayuntype",yayuntype)
            .params("key",key)
            .loader(requireContext())
            .success {
                dataInfo(it)
            }
            .failure {

            }
            .error { code, msg -> }
            .build()
            .get()
    }

    private fun dataInfo(json: String) {
        try {
            JLogger.json(json)
            val data = JSON.parseObject(json)
            // A reply whose code is the string "101" carries the poem in data; any other code has
            // its msg shown as a toast. An exception while parsing is caught, and then neither a
            // dialog nor a toast appears.
            if (data.getString("code") == "101") {
                LovePoemDialog.show(this, data.getString("data"))
            } else {
                ToastUtils.showShort(data.getString("msg"))
            }
        } catch (e: Exception) {

        }
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        var typeData = ArrayList<DateEntity>()
        typeData.add(DateEntity("藏头", "1"))
        typeData.add(DateEntity("藏尾", "2"))
        typeData.add(DateEntity("藏中", "3"))
        typeData.add(DateEntity("递增", "4"))
        typeData.add(DateEntity("递减", "5"))
        typeAdapter.setNewData(typeData)
        // Each tap stores the item's id in the matching field, moves the highlight and redraws
        // every row, because convert picks the icon by position; for example, tapping 藏尾 sets type
        // to "2". The other two lists follow the same pattern.
        typeAdapter.setOnItemClickListener { adapter, view, position ->
            type = typeAdapter.data[position].id
            typeAdapter.setSelected(position)
            typeAdapter.notifyDataSetChanged()
        }
        var yayunData = ArrayList<DateEntity>()
        yayunData.add(DateEntity("双句一押", "1"))
        yayunData.add(DateEntity("双句押韵", "2"))
        yayunData.add(DateEntity("一二四押", "3"))
        yayunAdapter.setNewData(yayunData)
        yayunAdapter.setOnItemClickListener { adapter, view, position ->
            yayuntype = yayunAdapter.data[position].id
            yayunAdapter.setSelected(position)
            yayunAdapter.notifyDataSetChanged()
        }
        // Length options, so choosing 七言 sends num as "7".
        var numData = ArrayList<DateEntity>()
        numData.add(DateEntity("五言", "5"))
        numData.add(DateEntity("七言", "7"))
        numAdapter.setNewData(numData)
        numAdapter.setOnItemClickListener { adapter, view, position ->
            num = numAdapter.data[position].id
            numAdapter.setSelected(position)
            numAdapter.notifyDataSetChanged()
        }


    }

}
