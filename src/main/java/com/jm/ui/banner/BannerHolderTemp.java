/*
 * Shows one banner page as an ImageView loaded from a URL by Glide, with corners rounded by 8 px;
 * that radius is the only difference from BannerHolder. createView creates the view and UpdateUI
 * fills it, so UpdateUI needs createView to have run on the same holder first.
 */
package com.jm.ui.banner;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

public class BannerHolderTemp implements Holder<String> {
    /**
     * Kept static so the options object is built once and shared by all holders.
     */
    private static final RequestOptions BANNER_OPTIONS = new RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .transform(new RoundedCorners(8))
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
