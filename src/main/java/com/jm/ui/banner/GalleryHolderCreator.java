/*
 * Hands ConvenientBanner a fresh zoomable GalleyHolder for each gallery page.
 */
package com.jm.ui.banner;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;

public class GalleryHolderCreator implements CBViewHolderCreator<GalleyHolder> {
    @Override
    public GalleyHolder createHolder() {
        return new GalleyHolder();
    }
}
