package com.jm.ec.main.chat;

import java.util.List;

/**
 * 搜索结果（fastjson解析）：data为多段对话，每段是一串消息
 */
public class ResultVo {

    public List<List<DataBean>> data;

    public static class DataBean {
        /**
         * "2" is the other side's message, shown on the left.
         */
        public String sex;
        public String content;
    }
}
