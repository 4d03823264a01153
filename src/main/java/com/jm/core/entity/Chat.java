/*
 * Fields match the JSON keys so fastjson fills them; prices stay strings.
 */
package com.jm.core.entity;

import java.util.List;

/**
 * function：VIP商品列表（fastjson解析）
 */
public class Chat {

    public List<DataBean> data;

    public static class DataBean {
        public String product_id;
        public String price;
        public String old_price;
        public String remark;
    }
}
