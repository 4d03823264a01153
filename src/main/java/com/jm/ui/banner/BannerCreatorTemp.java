/*
 * Sets up a ConvenientBanner of image URLs much as BannerCreator does: holder creator, centred
 * indicator, click listener, default transformer, turning every 3000 ms, and looping.
 */
package com.jm.ui.banner;

import com.ToxicBakery.viewpager.transforms.DefaultTransformer;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;

import java.util.ArrayList;

public class BannerCreatorTemp {

    /**
     * Uses BannerHolderCreatorTemp, whose images have a corner radius of 8 rather than 10, and
     * sets no indicator drawables here.
     */
    public static void setDefault(ConvenientBanner<String> convenientBanner,
                                  ArrayList<String> bannerImages,
                                  OnItemClickListener clickListener,
                                  boolean canLoop) {
        convenientBanner
                .setPages(new BannerHolderCreatorTemp(), bannerImages)
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                .setOnItemClickListener(clickListener)
                .setPageTransformer(new DefaultTransformer())
                .startTurning(3000)
                .setCanLoop(canLoop);
    }

    /**
     * Matches BannerCreator's five-argument overload: fit-centred NormalBannerHolder pages and the
     * caller's indicator drawables.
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
