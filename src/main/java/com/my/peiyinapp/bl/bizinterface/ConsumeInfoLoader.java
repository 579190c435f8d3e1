/*
 * Fetches the user's consumption and VIP quota data with request code "1042" on a background
 * thread. It caches every quota field through the CountDownHelper returned by AppPrefs, then
 * reports to a ConsumeInfoCallback according to the reply's status code. Other code can therefore
 * read the cached quotas without another request.
 */
package com.my.peiyinapp.bl.bizinterface;

import android.content.Context;

import com.google.gson.Gson;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.bizinterface.model.ConsumeInfo;
import com.my.peiyinapp.common.net.CountDownHelper;
import com.my.peiyinapp.net.callback.LoginListener;
import com.my.peiyinapp.util.AppPrefs;

public class ConsumeInfoLoader extends ContextHolder {
    public interface ConsumeInfoCallback {
        void onLoaded(ConsumeInfo consumeInfo);

        void onFailed(String errorMessage);
    }

    public ConsumeInfoLoader(Context ctx) {
        context = ctx;
    }

    public void loadConsumeInfo(final ConsumeInfoCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ApiClient.sendTtsDefault(context, "1042", "", new LoginListener() {
                        @Override
                        public void onFailed(String errorNo, String errorMessage) {
                            // The two-argument failure form bypasses callback and is handed to
                            // CountDownHelper.reportFailure along with this listener.
                            CountDownHelper.reportFailure(this, errorNo, errorMessage);
                        }

                        @Override
                        public void onSuccess(String message) {
                            ConsumeInfo consumeInfo = new Gson().fromJson(message, ConsumeInfo.class);
                            // All ten fields are stored before status is examined. A reply with a
                            // non-zero status therefore still overwrites the cached quota values
                            // with whatever it carries. Each line fetches the helper again from
                            // AppPrefs with the same context.
                            AppPrefs.getCountDownHelper(context).setUpsVipMonths(consumeInfo.upsvipmonths);
                            AppPrefs.getCountDownHelper(context).setVipDays(consumeInfo.vipDays);
                            AppPrefs.getCountDownHelper(context).setSvipDays(consumeInfo.svipDays);
                            AppPrefs.getCountDownHelper(context).setVipTextNum(consumeInfo.viptextnum);
                            AppPrefs.getCountDownHelper(context).setFreeTextNum(consumeInfo.freetextnum);
                            AppPrefs.getCountDownHelper(context).setVipTextSize(consumeInfo.viptextsize);
                            AppPrefs.getCountDownHelper(context).setFreeTextSize(consumeInfo.freetextsize);
                            AppPrefs.getCountDownHelper(context).setShowText(consumeInfo.isshowtext);
                            AppPrefs.getCountDownHelper(context).setVipTextNumMonth(consumeInfo.viptextnumMonth);
                            AppPrefs.getCountDownHelper(context).setSvipTextNumMonth(consumeInfo.sviptextnumMonth);

                            // Status is compared as a string. "0" is success; "100027" maps to a
                            // fixed message asking the user to check permissions or upgrade. Any
                            // other value, for example "5", passes the server's descinfo text
                            // through unchanged.
                            if ("0".equals(consumeInfo.status)) {
                                if (callback != null) {
                                    callback.onLoaded(consumeInfo);
                                }
                            } else {
                                if (callback != null) {
                                    if ("100027".equals(consumeInfo.status)) {
                                        callback.onFailed("请检查权限或升级版本");
                                    } else {
                                        callback.onFailed(consumeInfo.descinfo);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailed(String message) {
                            callback.onFailed(message);
                        }
                    });
                } catch (Exception e) {
                    // Thrown while starting the request, this reports the localized network_error
                    // string from the worker thread.
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }
        }).start();
    }
}
