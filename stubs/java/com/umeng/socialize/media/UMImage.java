// Stand-in for Umeng share (social share SDK, not rebuilt): an image to share (url, resource or bitmap).
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * The stand-in sends nothing to the platforms, so the image is only accepted.
 */
public class UMImage {

    public UMImage(Context context, String url) {
    }

    public UMImage(Context context, int resId) {
    }

    public UMImage(Context context, Bitmap bitmap) {
    }
}
