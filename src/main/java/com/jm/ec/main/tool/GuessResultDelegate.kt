/*
 * Shows the riddles and answers for one riddle kind, fetched once when the page is first lazily
 * initialised. The constructor stores the kind id in the arguments. onBindView attaches the lazily
 * built resultAdapter to the list and wires the back button and the per-row copy action. make
 * requests the data and hands the body to makeInfo, which parses it and fills that same adapter
 * instance.
 */
package com.jm.ec.main.tool

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.ToastUtils
import com.jm.core.delegates.JumeiDelegate
import com.jm.core.net.RestClient
import com.jm.core.util.log.JLogger
import com.jm.ec.R
import org.jetbrains.anko.onClick

class GuessResultDelegate() : JumeiDelegate() {
    // The riddle kind is kept in the arguments, so a restored page still has it.
    constructor(typeId: String) : this() {
        arguments = Bundle().apply { putString("typeId", typeId) }
    }

    /**
     * Read on first access. The double !! throws if the delegate was created through the no-arg
     * constructor without arguments.
     */
    val typeId by lazy { arguments!!.getString("typeId")!! }

    private lateinit var recyclerView: RecyclerView
    private val manager: LinearLayoutManager by lazy {
        LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
    }
    private val resultAdapter: GuessResultAdapter by lazy {
        GuessResultAdapter(R.layout.item_guess_result)
    }

    override fun onBindView(savedInstanceState: Bundle?, rootView: View) {
        recyclerView = rootView.findViewById(R.id.recycler)
        recyclerView.adapter = resultAdapter
        recyclerView.layoutManager = manager
        val backView = rootView.findViewById<AppCompatImageView>(R.id.iv_back)
        backView.onClick { supportDelegate.pop() }
        // Only a tap on a row's tv_save child reacts, and it copies the riddle's title, not its
        // answer. Any other child id falls through the when with no effect.
        resultAdapter.setOnItemChildClickListener { adapter, view, position ->
            val vo = resultAdapter.data[position]
            val title = vo.title
            when (view.id) {
                R.id.tv_save -> copyText(title)
            }
        }
    }

    private fun copyText(text: String) {
        // context!! throws if the delegate is detached by the time the click arrives.
        val clipboard = context!!.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // "Label" is only the clip's description, so pasting yields just the text.
        clipboard.primaryClip = ClipData.newPlainText("Label", text)
        ToastUtils.showShort("复制成功！")
    }

    override fun setLayout(): Any = R.layout.guess_result_delegate

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        make()
    }

    private fun make() {

        // Only page 1 is requested. A failure or error shows the error message and the list stays
        // empty.
        RestClient.builder().url("http://api.example/index.php?r=qinggan/user/get-mi")
                .params("page", 1)
                .params("typeId", typeId)
                .success { response ->
                    makeInfo(response)
                }
                .failure {
                    showErrorMsg()
                }
                .error { code, msg ->
                    showErrorMsg()
                }
                .build()
                .get()
    }

    private fun makeInfo(response: String) {
        // Any exception leaves the current list unchanged and shows the error message, including a
        // missing data array or a null title or answer rejected by GuessResultVo.
        try {
            JLogger.json(response)
            val obj = JSON.parseObject(response)

            val code = obj.getString("code")
            // Only code "101" is treated as success. Any other code shows the server's msg and
            // leaves the list as it was.
            if (code == "101") {
                val dataList = ArrayList<GuessResultVo>()
                val arr = obj.getJSONArray("data")
                for (i in 0 until arr.size) {
                    val jobj = arr.getJSONObject(i)
                    val title = jobj.getString("title")
                    val answer = jobj.getString("answer")
                    dataList.add(GuessResultVo(title = title, answer = answer))
                }
                // setNewData replaces the whole list rather than appending, so repeated loads
                // don't duplicate rows.
                resultAdapter.setNewData(dataList)
            } else {
                ToastUtils.showShort(obj.getString("msg"))
            }
        } catch (e: Exception) {
            showErrorMsg()
        }
    }

}
