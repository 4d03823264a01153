/*
 * Turns a JSON response string into parent categories, each with its child categories, keeping the
 * order of the data array.
 */
package com.jm.ec.main.chat

import com.alibaba.fastjson.JSON

object HomeConverter {

    fun convert(response: String): ArrayList<HomeListVo> {
        val items = ArrayList<HomeListVo>()
        // Invalid JSON throws here; a missing data or child array comes back null and fails at
        // size, so callers must catch.
        val root = JSON.parseObject(response)
        val data = root.getJSONArray("data")
        val size = data.size
        for (i in 0 until size) {
            val itemVosDetail = ArrayList<HomeListVo.Child>()  //子级
            val itemObj = data.getJSONObject(i)
            val id = itemObj.getString("id")     //父级id
            val pid = itemObj.getString("pid")
            val cate_name = itemObj.getString("cate_name") //父级name
            val little_name = itemObj.getString("little_name") //父级描述
            val child = itemObj.getJSONArray("child")
            val childSize = child.size
            for (j in 0 until childSize) {
                val childObj = child.getJSONObject(j)
                val child_id = childObj.getString("id")
                val child_pid = childObj.getString("pid")
                val child_cate_name = childObj.getString("cate_name")
                // Children keep only id, pid and cate_name; any other fields are dropped.
                val vo = HomeListVo.Child(child_id, child_pid, child_cate_name)
                itemVosDetail.add(vo)
            }
       items.add(HomeListVo(id, pid, cate_name, little_name, itemVosDetail))
        }
        return items
    }

}
