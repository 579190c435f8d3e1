package com.my.peiyinapp.common.chargecache;

import android.content.Context;

import com.my.peiyinapp.chargecache.CoinCostHandler;

/**
 * The coin cost handler of {@link CoinCostHandler}.
 */
public class AgreementTextHelper extends CoinCostHandler {

    public AgreementTextHelper(Context context) {
        super(context);
    }
}
