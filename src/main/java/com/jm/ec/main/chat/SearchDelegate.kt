/*
 * Search screen that prefills its input from LoginHelper.getCopy(), loads hot keywords once into a
 * three-column grid, and opens SearchResultDelegate with a keyword. A keyword gets there by three
 * paths: the search button, the keyboard's search action and tapping a hot keyword, each passing
 * the same string as the first two arguments and an empty third. The delegate serves as its own
 * editor-action listener and text watcher, so typing toggles the clear icon. The view fields are
 * assigned in onBindView, before any listener that dereferences them can fire.
 */
package com.jm.ec.main.chat

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.jm.core.delegates.JumeiDelegate
import com.jm.core.net.RestClient
import com.jm.core.util.log.JLogger
import com.jm.ec.R
import com.jm.ec.login.LoginHelper

import org.jetbrains.anko.onClick

class SearchDelegate : JumeiDelegate(), TextView.OnEditorActionListener, TextWatcher {
    /**
     * Created on first access in onBindView, not when the delegate is constructed.
     */
    private val searchAdapter by lazy { SearchHotAdapter(R.layout.item_search_hot) }
    private val manager by lazy { GridLayoutManager(activity, 3) }
    override fun setLayout() = R.layout.search_delegate

    override fun onBindView(savedInstanceState: Bundle?, rootView: View) {
        rootView.findViewById<ImageView>(R.id.iv_back).onClick { supportDelegate.pop() }
        // The text is set before the watcher is attached below, so this prefill does not change
        // the clear icon's visibility.
        rootView.findViewById<EditText>(R.id.et_search).setText(LoginHelper.getCopy())
        // Blank or whitespace-only input only shows a toast; otherwise the keyboard is hidden
        // before the result screen is pushed. etSearch is read here even though it is assigned a
        // few lines below, which works because the click can only happen after onBindView returns.
        rootView.findViewById<TextView>(R.id.tv_search).onClick {
            if (TextUtils.isEmpty(etSearch!!.getText().toString().trim { it <= ' ' })) {
                ToastUtils.showShort("亲，请输入文字进行搜索哦")
            } else {
                KeyboardUtils.hideSoftInput(proxyActivity)
                val keyword = etSearch!!.getText().toString().trim()
                supportDelegate.start(SearchResultDelegate.create(keyword, keyword, ""))
            }
        }
        etSearch = rootView.findViewById(R.id.et_search)
        ivClear = rootView.findViewById(R.id.img_clear)
        recyclerHot = rootView.findViewById(R.id.recycler_hot)
        recyclerHot?.setLayoutManager(manager)
        recyclerHot?.adapter = searchAdapter
        ivClear?.onClick { resetEdit() }
        etSearch?.setOnEditorActionListener(this)
        etSearch?.addTextChangedListener(this)

        // The position indexes the adapter's current data, which hotList replaces as a whole.
        searchAdapter.setOnItemClickListener { adapter, view, position ->
            val keyword = searchAdapter.data[position]!!
            supportDelegate.start(SearchResultDelegate.create(keyword, keyword, ""))
        }
    }

    /**
     * Hot keywords are requested here, when the delegate is first lazily initialized.
     */
    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        getHotList()
    }

    private fun getHotList() {
        // The failure and error callbacks show the same toast and leave the grid's current data as
        // it is.
        RestClient
                .builder()
                .url("http://api.example/index.php?r=qinggan/cate/get-keyword-list")
                .success { hotList(it) }
                .failure { ToastUtils.showShort("服务器异常，请稍候重试......") }
                .error { code, msg -> ToastUtils.showShort("服务器异常，请稍候重试......") }
                .build()
                .get()
    }

    /**
     * Expects a JSON object whose code field is the string 101 and whose data array holds objects
     * with a word field; for data [{word:a},{word:b}] the grid shows a then b. Any other code
     * leaves the grid unchanged, and an exception from parsing or a missing field is caught and
     * ignored, so the grid also stays as it was.
     */
    private fun hotList(response: String) {
        JLogger.d(response)
        try {
            val jsonObject = JSON.parseObject(response)
            if (jsonObject.getString("code") == "101") {
                var list = ArrayList<String>()
                val keyList = jsonObject.getJSONArray("data")
                var i = 0
                var size = keyList.size
                while (i < size) {
                    list.add(keyList.getJSONObject(i).getString("word"))
                    i++
                }
                searchAdapter.setNewData(list)
            }
        } catch (e: Exception) {

        }
    }

    /**
     * Hides the icon directly as well, though clearing the text also triggers afterTextChanged,
     * which hides it too.
     */
    private fun resetEdit() {
        etSearch!!.setText("")
        ivClear!!.visibility = View.GONE
    }

    /**
     * Assigned in onBindView; the !! dereferences elsewhere rely on that having run.
     */
    private var ivClear: ImageView? = null
    private var recyclerHot: RecyclerView? = null
    private var etSearch: EditText? = null
    /**
     * Consumes only the search action by returning true, so other IME actions keep their default
     * handling; the blank check and navigation match the search button's handler.
     */
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            if (TextUtils.isEmpty(etSearch!!.getText().toString().trim { it <= ' ' })) {
                ToastUtils.showShort("亲，请输入文字进行搜索哦")
            } else {
                KeyboardUtils.hideSoftInput(proxyActivity)
                val keyword = etSearch!!.text.toString().trim()
                supportDelegate.start(SearchResultDelegate.create(keyword, keyword, ""))
            }
            return true
        }
        return false
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    /**
     * Trimming makes whitespace-only text count as empty, so the clear icon hides just as it does
     * for an empty field.
     */
    override fun afterTextChanged(s: Editable?) {
        if (TextUtils.isEmpty(etSearch!!.text.toString().trim { it <= ' ' }))
            ivClear!!.visibility = View.GONE
        else ivClear!!.visibility = View.VISIBLE
    }
}
