// Stand-in for ConvenientBanner's OnItemClickListener (com.bigkoo.convenientbanner, not served by the registry).
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {

    void onItemClick(int position);
}
