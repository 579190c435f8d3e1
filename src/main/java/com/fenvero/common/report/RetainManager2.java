/*
 * Public entry point for reporting lifecycle and payment events, one method per event, each going
 * through sendEvent to a new RetainEventRequest. sendEvent wraps the caller's callback so that a
 * null callback is allowed. The payment methods share state through the CountDownHelper config.
 * reportPayOrder stores the product id, order number and pay value there, and reportPay later
 * reads the order number back as its event value, so reportPayOrder must run first for reportPay
 * to carry one.
 */
package com.fenvero.common.report;

import android.content.Context;
import android.util.Log;

import com.fenvero.common.CountDownHelper;

public class RetainManager2 {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile RetainManager2 instance;
    /**
     * Each constant's code string is sent as the event "type" field, so PAY_ORDER goes out as "4".
     */
    public enum EventType {
        ACTIVE("0"),
        REGISTER("1"),
        PAY("2"),
        KEEP("3"),
        PAY_ORDER("4");
        private String type;
        EventType(String type) {
            this.type = type;
        }
        public String getType() {
            return type;
        }
    }

    private void sendEvent(EventType eventType, String value, String extra, final com.fenvero.common.report.RetainEventRequest.ResultCallback callback) {
        // The wrapper is always non-null, which RetainEventRequest needs because its catch block
        // calls it.
        new RetainEventRequest().send(eventType, value, new com.fenvero.common.report.RetainEventRequest.ResultCallback() {
            @Override
            public void onSuccess(String result) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFailed(String result) {
                if (callback != null) {
                    callback.onFailed(result);
                }
            }
        });
    }

    public static RetainManager2 getInstance() {
        if (instance == null) {
            synchronized(RetainManager2.class) {
                if (instance == null) {
                    instance = new RetainManager2();
                }
            }
        }
        return instance;
    }
    public void reportPayOrder(Context context, String value, String productId, String orderNo, final com.fenvero.common.report.RetainEventRequest.ResultCallback callback) {
        try {
            // A failure here, such as a missing config, is only logged. The event is still sent
            // and then reports its failure through the callback.
            CountDownHelper.getInstance().getConfig().setProductId(productId);
            CountDownHelper.getInstance().getConfig().setOrderNo(orderNo);
            CountDownHelper.getInstance().getConfig().setPayValue(value);
        }catch (Exception e) {
            Log.e("RetainManager2",e.getMessage());
        }
        sendEvent(EventType.PAY_ORDER, value,"",callback);
    }
    public void reportActive(Context context, final com.fenvero.common.report.RetainEventRequest.ResultCallback callback) {
        sendEvent(EventType.ACTIVE,null,"",callback);
    }

    public void reportPay(Context context, final com.fenvero.common.report.RetainEventRequest.ResultCallback callback) {
        try {
            // If the config is missing this throws before anything is sent, so the callback is
            // never called.
            String orderNo = CountDownHelper.getInstance().getConfig().getOrderNo();
            sendEvent(EventType.PAY,orderNo,"",callback);
        }catch (Exception e) {
            Log.e("RetainManager2",e.getMessage());
        }
    }

    public void reportRegister(Context context, final com.fenvero.common.report.RetainEventRequest.ResultCallback callback) {
        sendEvent(EventType.REGISTER,null,"",callback);
    }

    public void reportKeep(Context context, String extra, final com.fenvero.common.report.RetainEventRequest.ResultCallback callback) {
        sendEvent(EventType.KEEP,null,extra,callback);
    }
}
