// Stand-in for ConvenientBanner's CBViewHolderCreator (com.bigkoo.convenientbanner, not served by the registry):
// gives the page layout and a holder for each inflated page.
package com.bigkoo.convenientbanner.holder;

import android.view.View;

public interface CBViewHolderCreator {

    Holder createHolder(View itemView);

    int getLayoutId();
}
