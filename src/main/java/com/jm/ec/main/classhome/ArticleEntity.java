/*
 * Immutable holder for one article in a list: the constructor sets seven strings once and the
 * getters hand them back unchanged. Nothing is parsed, checked or defaulted, so a null passed in
 * comes back as null.
 */
package com.jm.ec.main.classhome;

/**
 * 文章列表的一项
 */
public class ArticleEntity {

    private final String aid;
    private final String pic;
    private final String content;
    private final String title;
    private final String label;
    private final String create_time;
    private final String tid;

    /**
     * All seven parameters are strings, so passing two in the wrong order (title and content, say)
     * still compiles and only shows up as wrong data.
     */
    public ArticleEntity(String aid, String pic, String content, String title, String label, String create_time, String tid) {
        this.aid = aid;
        this.pic = pic;
        this.content = content;
        this.title = title;
        this.label = label;
        this.create_time = create_time;
        this.tid = tid;
    }

    public String getAid() {
        return aid;
    }

    public String getPic() {
        return pic;
    }

    public String getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }

    public String getLabel() {
        return label;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getTid() {
        return tid;
    }
}
