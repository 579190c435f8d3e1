// Stand-in for ConvenientBanner's Holder (com.bigkoo.convenientbanner, not served by the registry): one page's
// views, found once in initView and filled with the page's data in updateUI.
package com.bigkoo.convenientbanner.holder;

import android.view.View;

/**
 * A plain class here, whereas the library's Holder extends RecyclerView.ViewHolder.
 */
public abstract class Holder<T> {

    public Holder(View itemView) {
        initView(itemView);
    }

    protected abstract void initView(View itemView);

    public abstract void updateUI(T data);
}
