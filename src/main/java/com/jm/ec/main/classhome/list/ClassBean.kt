/*
 * Holds a category with its page number and article list. Each nested article entry is
 * Serializable, so a list of them can travel in fragment arguments.
 */
package com.jm.ec.main.classhome.list

import java.io.Serializable

data class ClassBean(var id: String = "",
                     var pid: String = "",
                     var cate_name: String = "",
                     var little_name: String = "",
                     var cover: String = "",
                     var page: Int = 1,
                     var article: ArrayList<ArticleList> = arrayListOf()) {
    data class ArticleList(var id: String = "",
                           var title: String = "",
                           var cover: String = "",
                           var tags: String = "",
                           var user: String = "") : Serializable
}
