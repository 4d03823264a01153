/*
 * Models a category with its children. The adapter reads cate_name and child from each category,
 * and id, cover and little_name from each child. Every field has a default, so both classes can be
 * built without arguments.
 */
package com.jm.ec.main.classhome

import java.util.ArrayList

data class ClassHomeBean(
        var id: String = "",
        var pid: String = "",
        var cate_name: String = "",
        var little_name: String = "",
        var cover: String = "",
        var child: ArrayList<ChildList> = arrayListOf()
) {
    data class ChildList(
            var id: String = "",
            var pid: String = "",
            var cate_name: String = "",
            var little_name: String = "",
            var cover: String = ""
    )
}
