/*
 * getInstance returns CountDownHelper.getInstance(context) unchanged, so callers get that class's
 * instance under this name.
 */
package com.my.peiyinapp.pay;

import android.content.Context;

import com.my.peiyinapp.pay.alipay.CountDownHelper;

/**
 * The Alipay payment (pay.alipay.CountDownHelper) under the name the purchase screens use.
 */
public class PayManager {
    public static CountDownHelper getInstance(Context context) {
        return CountDownHelper.getInstance(context);
    }
}
