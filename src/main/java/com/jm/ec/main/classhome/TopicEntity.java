/*
 * Data holder for one entry that TopicListAdapter displays: an id, name, detail, up to three tags,
 * an icon URL and three prices. The prices are text, voice and video, the same three that
 * FillingInfoDelegate.create accepts. Every setter returns this, so values can be chained, as in
 * new TopicEntity().setTid(id).setName(name).
 */
package com.jm.ec.main.classhome;

public class TopicEntity {

    private String tid;
    private String name;
    private String detail;
    /**
     * TopicListAdapter calls isEmpty on all three tags, so each must be non-null, with an empty
     * string meaning no tag.
     */
    private String tag1;
    private String tag2;
    private String tag3;
    private String icon;
    /**
     * The only price TopicListAdapter shows; voice_price and video_price are just carried along.
     */
    private String price;
    private String voice_price;
    private String video_price;

    public String getVoice_price() {
        return voice_price;
    }

    public TopicEntity setVoice_price(String voice_price) {
        this.voice_price = voice_price;
        return this;
    }

    public String getVideo_price() {
        return video_price;
    }

    public TopicEntity setVideo_price(String video_price) {
        this.video_price = video_price;
        return this;
    }

    public String getTid() {
        return tid;
    }

    public TopicEntity setTid(String tid) {
        this.tid = tid;
        return this;
    }

    public String getIcon() {
        return icon;
    }

    public TopicEntity setIcon(String icon) {
        this.icon = icon;
        return this;
    }

    public String getName() {
        return name;
    }

    public TopicEntity setName(String name) {
        this.name = name;
        return this;
    }

    public String getDetail() {
        return detail;
    }

    public TopicEntity setDetail(String detail) {
        this.detail = detail;
        return this;
    }

    public String getTag1() {
        return tag1;
    }

    public TopicEntity setTag1(String tag1) {
        this.tag1 = tag1;
        return this;
    }

    public String getTag2() {
        return tag2;
    }

    public TopicEntity setTag2(String tag2) {
        this.tag2 = tag2;
        return this;
    }

    public String getTag3() {
        return tag3;
    }

    public TopicEntity setTag3(String tag3) {
        this.tag3 = tag3;
        return this;
    }

    public String getPrice() {
        return price;
    }

    public TopicEntity setPrice(String price) {
        this.price = price;
        return this;
    }
}
