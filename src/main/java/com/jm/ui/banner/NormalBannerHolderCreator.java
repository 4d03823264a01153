/*
 * Hands ConvenientBanner a fresh fit-centred NormalBannerHolder for each page view.
 */
package com.jm.ui.banner;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;

public class NormalBannerHolderCreator implements CBViewHolderCreator<NormalBannerHolder> {
    @Override
    public NormalBannerHolder createHolder() {
        return new NormalBannerHolder();
    }
}
