/*
 * Lets the user pick one riddle kind in a two-column grid and then opens the result page for it.
 * typeId starts as the first kind's id, which matches the adapter's default selection at index 0.
 * Each row tap updates both the id and the selection together. Tapping the save image checks
 * Jumei.isVip() at that moment and starts either GuessResultDelegate with the chosen id or
 * VipDelegate.
 */
package com.jm.ec.main.tool

import android.os.Bundle
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import com.jm.core.app.Jumei
import com.jm.core.delegates.JumeiDelegate
import com.jm.ec.R
import org.jetbrains.anko.onClick

class GuessRiddleDelegate : JumeiDelegate() {
    /**
     * Must equal the id of the item at index 0, the adapter's default selection, or the checked
     * row and the requested kind disagree.
     */
    private var typeId = "dmmy"

    private val typeAdapter: GuessRiddleAdapter by lazy {
        GuessRiddleAdapter(R.layout.item_date_choose1)
    }

    override fun setLayout(): Int = R.layout.guess_riddle_delegate

    override fun onBindView(savedInstanceState: Bundle?, rootView: View) {
        initView()
        initListener()
    }

    private fun initView() {
        val recyclerView = mRootView.findViewById<RecyclerView>(R.id.recycler)
        recyclerView.adapter = typeAdapter
        val manager = GridLayoutManager(requireContext(), 2)
        recyclerView.layoutManager = manager
    }

    private fun initListener() {
        val backView = mRootView.findViewById<AppCompatImageView>(R.id.iv_back)
        backView.onClick { supportDelegate.pop() }
        val saveView = mRootView.findViewById<ImageView>(R.id.iv_save)
        saveView.onClick { make() }
    }

    private fun make() {
        if (Jumei.isVip()) {
            supportDelegate.start(GuessResultDelegate(typeId))
        } else {
            supportDelegate.start(VipDelegate())
        }
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        // Each entry pairs the label shown in the grid with the id later sent to the server as
        // typeId.
        val list = ArrayList<DateEntity>()
        list.add(DateEntity(text = "灯谜", id = "dmmy"))
        list.add(DateEntity(text = "爱情", id = "aqmy"))
        list.add(DateEntity(text = "趣味", id = "qtmy"))
        list.add(DateEntity(text = "搞笑", id = "gxmy"))
        list.add(DateEntity(text = "文字谜语", id = "zlmy"))
        typeAdapter.setNewData(list)
        // The position indexes the list set just above, so the stored id always belongs to the
        // tapped row.
        typeAdapter.setOnItemClickListener { adapter, view, position ->
            typeId = typeAdapter.data[position].id
            typeAdapter.setSelected(position)
            // Redraws every row so the old check clears and the new one appears.
            typeAdapter.notifyDataSetChanged()
        }
    }


}
