/*
 * Shows one banner page as an ImageView loaded from a URL by Glide, scaled with fitCenter and with
 * no rounded corners. createView stores the view that each UpdateUI call later loads into.
 */
package com.jm.ui.banner;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

public class NormalBannerHolder implements Holder<String> {
    /**
     * fitCenter scales the image to fit entirely inside the view while keeping its aspect ratio,
     * so empty space may show at the edges.
     */
    private static final RequestOptions BANNER_OPTIONS = new RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .fitCenter()
            .dontAnimate();

    private ImageView mImageView = null;

    @Override
    public View createView(Context context) {
        //你可以通过layout文件来创建，也可以像我一样用代码创建，不一定是Image，任何控件都可以进行翻页
        mImageView = new ImageView(context);
        return mImageView;
    }

    @Override
    public void UpdateUI(Context context, int position, String data) {
        Glide.with(context)
                .load(data)
                .apply(BANNER_OPTIONS)
                .into(mImageView);
    }
}
