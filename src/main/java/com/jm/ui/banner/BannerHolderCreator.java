/*
 * Hands ConvenientBanner a fresh BannerHolder each time it needs a page view.
 */
package com.jm.ui.banner;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;

public class BannerHolderCreator implements CBViewHolderCreator<BannerHolder> {
    @Override
    public BannerHolder createHolder() {
        return new BannerHolder();
    }
}
