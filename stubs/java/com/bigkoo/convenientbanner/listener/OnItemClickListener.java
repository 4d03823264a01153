// Stand-in for ConvenientBanner's page-tap listener (a banner library): gets the tapped page's data position.
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {
    void onItemClick(int position);
}
