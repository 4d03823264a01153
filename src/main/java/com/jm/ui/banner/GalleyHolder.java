/*
 * Shows one gallery page as a PhotoView, an ImageView that supports pinch zoom, loaded from a URL
 * by Glide with no crop or rounding. createView makes the view, and each UpdateUI call loads into
 * it.
 */
package com.jm.ui.banner;

import android.content.Context;
import android.view.View;

import com.bigkoo.convenientbanner.holder.Holder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.github.chrisbanes.photoview.PhotoView;

public class GalleyHolder implements Holder<String> {

    private static final RequestOptions BANNER_OPTIONS = new RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .dontAnimate();

    private PhotoView photoView = null;

    @Override
    public View createView(Context context) {
        photoView = new PhotoView(context);
        return photoView;
    }

    @Override
    public void UpdateUI(Context context, int position, String data) {
        Glide.with(context)
                .load(data)
                .apply(BANNER_OPTIONS)
                .into(photoView);
    }

}
