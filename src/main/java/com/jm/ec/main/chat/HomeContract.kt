/*
 * Defines the presenter and view roles: attach a view, request the list, then destroy.
 */
package com.jm.ec.main.chat

class HomeContract{

    interface IHomePresenter{
        fun attachView(view:IHomeView)
        fun requestList()
        fun onDestroy()
    }


    interface IHomeView{
        fun getListInfo(list:ArrayList<HomeListVo>)
        fun showFailure(msg:String)
    }
}
