// Stand-in for Umeng share (social share SDK, not rebuilt): a web link to share.
package com.umeng.socialize.media;

/**
 * The stand-in sends nothing to the platforms, so the link's fields are only accepted.
 */
public class UMWeb {

    public UMWeb(String url) {
    }

    public void setTitle(String title) {
    }

    public void setDescription(String description) {
    }

    public void setThumb(UMImage thumb) {
    }
}
