/*
 * Models a parent category with its id, pid, name, description and child categories.
 */
package com.jm.ec.main.chat

data class HomeListVo(var id : String, var pid : String, var cate_name : String, var little_name : String,
                      var child: ArrayList<Child>) {

    data class Child(var id : String, var pid : String, var cate_name : String)
}
