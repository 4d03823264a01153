/*
 * Binds each parent category to a row showing its name and description, with a three-column grid
 * of its child categories nested inside; a tap on a child is forwarded to the registered listener.
 */
package com.jm.ec.main.chat

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jm.ec.R

class HomeAdapter(resid: Int) : BaseQuickAdapter<HomeListVo, BaseViewHolder>(resid) {

    var listener : tagClickListener? = null

    fun setTagClickListener(listener: tagClickListener) {
      this.listener = listener
    }

    override fun convert(helper: BaseViewHolder?, item: HomeListVo?) {
        // A fresh child adapter is built on every bind, so lazy only defers creation within this
        // call; item must be non-null or this throws.
        val childAdapter by lazy {
            HomeChildAdapter(R.layout.item_home_child_list, item!!.child)
        }
        helper?.getView<RecyclerView>(R.id.recycle_child)?.layoutManager = GridLayoutManager(mContext,3)
        helper?.getView<RecyclerView>(R.id.recycle_child)?.adapter=childAdapter

        helper?.setText(R.id.p_name,item?.cate_name)
        helper?.setText(R.id.little_name,item?.little_name)

        childAdapter.setOnItemClickListener { _, _, position ->
            val pid = childAdapter.data[position].pid
            val name = childAdapter.data[position].cate_name
            // The position passed on is the index within the child grid, not the parent row; if no
            // listener was set, the tap does nothing.
            listener?.onClick(position,pid,childAdapter.data[position].id,name)
        }
    }

    interface tagClickListener {
        fun onClick(position: Int, pid: String, id: String,name : String)
    }
}
