/*
 * Hands ConvenientBanner a fresh centre-cropped ImageHolder for each page.
 */
package com.jm.ui.banner;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;

public class ImageHolderCreator implements CBViewHolderCreator<ImageHolder> {
    @Override
    public ImageHolder createHolder() {
        return new ImageHolder();
    }
}
