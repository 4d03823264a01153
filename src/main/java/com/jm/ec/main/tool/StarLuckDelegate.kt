/*
 * Lets the user pick a date range from a three-column grid and type a four-character value, then
 * opens StarResultDelegate with the chosen range id and that value. onLazyInitView fills the
 * shared lazy adapter with five fixed ranges and updates dateId on each tap. onBindView wires up
 * the grid, the back button and the submit button. The submit handler checks the input and calls
 * Jumei.isVip() before navigating, and dateId is the state the two methods share.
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

import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jm.core.app.Jumei
import com.jm.core.delegates.JumeiDelegate
import com.jm.ec.R

import org.jetbrains.anko.onClick

class StarLuckDelegate: JumeiDelegate(){

    private var rootView:View? = null

    // id of the selected date range
    private var dateId = "0"

    /**
     * Created on first access, so whichever of onBindView and onLazyInitView runs first builds the
     * instance the other one also uses.
     */
    private val dateAdapter : DateAdapter by lazy {
        DateAdapter(R.layout.item_date_choose)
    }

    override fun setLayout(): Int {
        return  R.layout.star_luck_delegate
    }

    override fun onBindView(savedInstanceState: Bundle?, rootView: View) {
        this.rootView = rootView
        val recyclerView = rootView.findViewById<RecyclerView>(R.id.recycler)
        recyclerView.adapter = dateAdapter
        // Three columns, so the five ranges lay out as a row of 3 followed by a row of 2.
        val layoutManager = GridLayoutManager(requireContext(),3)
        recyclerView.layoutManager = layoutManager
        val iv_back = rootView.findViewById<AppCompatImageView>(R.id.iv_back)
        iv_back.onClick {
            supportDelegate.pop()
        }
        val goResult = rootView.findViewById<TextView>(R.id.go_result)
        goResult.onClick {
            val editText = rootView.findViewById<EditText>(R.id.editText)
            val content = editText.text.toString()
            if (TextUtils.isEmpty(content)){
                ToastUtils.showShort("亲，请输入出生年月哦！")
                return@onClick
            }
            // Reads the same EditText as the check above, so input passes only when it is exactly
            // four characters long, counted before trimming; for example "0315" passes and "315"
            // does not.
            val editText2 = rootView.findViewById<EditText>(R.id.editText)
            val content2 = editText2.text.toString()
            if (content2.length != 4){
                ToastUtils.showShort("亲，请规范填写出生月日哦！")
                return@onClick
            }
            // Runs only after both input checks pass, so a non-VIP user with valid input is sent
            // to VipDelegate instead of the result.
            if (!Jumei.isVip()){
                supportDelegate.start(VipDelegate())
                return@onClick
            }
            supportDelegate.start(StarResultDelegate(dateId,editText2.text.toString().trim()))
        }
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        val data = arrayListOf<DateEntity>()
        // The ids "0" to "4" equal the list positions; dateId starts at "0", so with no tap the
        // first entry is used.
        data.add(DateEntity("今日","0"))
        data.add(DateEntity("明日","1"))
        data.add(DateEntity("本周","2"))
        data.add(DateEntity("本月","3"))
        data.add(DateEntity("本年","4"))
        dateAdapter.setNewData(data)
        dateAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>?,
                view: View?,
                position: Int
            ) {
                // After setSelected(position), notifyDataSetChanged rebinds every row rather than
                // only the tapped one.
                dateId = dateAdapter.data[position].id
                dateAdapter.setSelected(position)
                dateAdapter.notifyDataSetChanged()
            }

        })

    }
    override fun onSupportVisible() {
        super.onSupportVisible()
        changeStatusBar()
    }

}
