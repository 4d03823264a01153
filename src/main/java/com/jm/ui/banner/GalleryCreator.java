/*
 * Sets up a ConvenientBanner as a swipeable gallery of image URLs. It uses zoomable GalleyHolder
 * pages, a centred indicator position, a click listener, a page-change listener and the default
 * transformer. Unlike BannerCreator, this call starts no automatic turning, and canLoop sets
 * whether paging loops.
 */
package com.jm.ui.banner;

import android.support.v4.view.ViewPager;

import com.ToxicBakery.viewpager.transforms.DefaultTransformer;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;

import java.util.ArrayList;

public class GalleryCreator {

    public static void setImage(ConvenientBanner<String> convenientBanner,
                                ArrayList<String> bannerImages,
                                OnItemClickListener clickListener,
                                ViewPager.OnPageChangeListener pageChangeListener,
                                boolean canLoop) {
        convenientBanner
                .setPages(new GalleryHolderCreator(), bannerImages)
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                .setOnItemClickListener(clickListener)
                .setPageTransformer(new DefaultTransformer())
                .setOnPageChangeListener(pageChangeListener)
                .setCanLoop(canLoop);
    }
}
