/*
 * Configures a ConvenientBanner of image URLs in one call: pages, indicator dots, centred
 * indicator, click listener, default page transformer, automatic turning every 3000 ms, and
 * looping. The two overloads differ only in the page holder and in where the indicator drawables
 * come from.
 */
package com.jm.ui.banner;

import com.ToxicBakery.viewpager.transforms.DefaultTransformer;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.jm.ui.R;

import java.util.ArrayList;

public class BannerCreator {

    /**
     * BannerHolderCreator builds the pages, so images get rounded corners, and the indicator uses
     * the dot_normal and dot_focus drawables.
     */
    public static void setDefault(ConvenientBanner<String> convenientBanner,
                                  ArrayList<String> bannerImages,
                                  OnItemClickListener clickListener,
                                  boolean canLoop) {
        convenientBanner
                .setPages(new BannerHolderCreator(), bannerImages)
                .setPageIndicator(new int[]{R.drawable.dot_normal, R.drawable.dot_focus})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                .setOnItemClickListener(clickListener)
                .setPageTransformer(new DefaultTransformer())
                .startTurning(3000)
                .setCanLoop(canLoop);
    }

    /**
     * NormalBannerHolderCreator builds the pages, so images are fit-centred without rounding.
     * indicators holds the caller's drawable ids, in the same order as dot_normal and dot_focus
     * above.
     */
    public static void setDefault(ConvenientBanner<String> convenientBanner,
                                  ArrayList<String> bannerImages,
                                  OnItemClickListener clickListener,
                                  boolean canLoop,
                                  int[] indicators) {
        convenientBanner
                .setPages(new NormalBannerHolderCreator(), bannerImages)
                .setPageIndicator(indicators)
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                .setOnItemClickListener(clickListener)
                .setPageTransformer(new DefaultTransformer())
                .startTurning(3000)
                .setCanLoop(canLoop);
    }
}
