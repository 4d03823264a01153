/*
 * Hands ConvenientBanner a fresh BannerHolderTemp, with 8 px rounded corners, for each page.
 */
package com.jm.ui.banner;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;

public class BannerHolderCreatorTemp implements CBViewHolderCreator<BannerHolderTemp> {
    @Override
    public BannerHolderTemp createHolder() {
        return new BannerHolderTemp();
    }
}
