// Stand-in for ConvenientBanner's holder factory (a banner library): makes a new Holder for each page.
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator<H> {
    H createHolder();
}
