/*
 * Singleton that turns each milestone into one RetainManager2 call. Every call passes null as its
 * last argument except reportKeep, whose success writes the day to AppPrefs.
 */
package com.my.peiyinapp.retain.market;

import android.content.Context;

import com.fenvero.common.report.RetainEventRequest;
import com.fenvero.common.report.RetainManager2;
import com.my.peiyinapp.util.AppPrefs;

/**
 * Reports the app's milestones (activation, daily retention, orders and payments) through
 * {@link RetainManager2}.
 */
public class RetainReporter {
    /**
     * Created lazily under the class lock by getInstance and never replaced.
     */
    private static RetainReporter instance;

    /**
     * Protected so the nested subclass in NetworkRequestHelper can exist, but getInstance still
     * builds only this base class.
     */
    protected RetainReporter() {
    }

    public static synchronized RetainReporter getInstance() {
        if (instance == null) {
            instance = new RetainReporter();
        }
        return instance;
    }

    /**
     * An order was created: its amount, number and product are kept for the payment report.
     */
    public void report(Context context, String fee, String orderNo, String productName) {
        // Passes productName before orderNo, the reverse of this method's own parameter order, and
        // no result callback.
        RetainManager2.getInstance().reportPayOrder(context, fee, productName, orderNo, null);
    }

    /**
     * The order reported last was paid.
     */
    public void retainAndTrack(Context context, String price) {
        RetainManager2.getInstance().reportPay(context, null);
    }

    public void retain(Context context) {
        RetainManager2.getInstance().reportActive(context, null);
    }

    /**
     * Makes the same reportActive call as retain.
     */
    public void retainQuick(Context context) {
        RetainManager2.getInstance().reportActive(context, null);
    }

    /**
     * Reports the day's retention; the day is recorded once the report went through, so a failed
     * report is sent again on the next start.
     */
    public void retainWithCallback(final Context context, final String today) {
        RetainManager2.getInstance().reportKeep(context, today, new RetainEventRequest.ResultCallback() {
            @Override
            public void onSuccess(String result) {
                // Runs only on success and stores today through saveCouponDate.
                AppPrefs.getInstance(context).saveCouponDate(today);
            }

            @Override
            public void onFailed(String result) {
            }
        });
    }
}
