/*
 * Fetches the category list over the network, parses it, and passes the result to the attached
 * view, or a failure message on request failure or error. attachView must run before requestList
 * for results to reach a view; after onDestroy clears the view, late callbacks do nothing.
 */
package com.jm.ec.main.chat

import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ToastUtils
import com.jm.core.net.RestClient
import com.jm.core.util.log.JLogger

class HomePresenter :HomeContract.IHomePresenter {

    private var mView:HomeContract.IHomeView?=null


    override fun attachView(view:HomeContract.IHomeView) {
        this.mView=view

    }

    override fun requestList() {
        // When offline, only a toast is shown and the view is never notified.
        if (NetworkUtils.isConnected()){
            RestClient.builder().url  ("http://api.example/index.php?r=qinggan/cate/get-list")
                    .success {
                        listInfo(it)
                    }
                    .failure {
                        mView?.showFailure("服务器异常，请稍候重试......")
                    }
                    .error { _, _ ->
                        mView?.showFailure("服务器异常，请稍候重试......")
                    }
                    .build()
                    .post()

        }else{
            ToastUtils.showShort("网络不可用")
        }
    }

    private fun listInfo(response:String) {
        try {
            JLogger.json(response)
            val root =JSON.parseObject(response)
            val code = root.getString("code")
            // Any other code is ignored, and parse errors are swallowed by the catch, so the view
            // gets no callback either way.
            if ("101" == code) { //接口请求成功
                // The converter parses the same response string a second time.
                val detailInfo = HomeConverter.convert(response)
                mView?.getListInfo(detailInfo)
            }

        }catch (e:Exception){  }
    }

    override fun onDestroy() {
        if (mView!=null){
            mView=null
        }
    }

}
