/*
 * Loads the list of chargeable products from the backend on a new background thread and hands it
 * to a ChargeListCallback. The request goes through ApiClient.sendTtsDefault with code "1150", and
 * a successful reply is parsed by Gson into Data, whose product list is passed on as is.
 */
package com.my.peiyinapp.bl.bizinterface;

import android.content.Context;

import com.google.gson.Gson;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.bizinterface.model.ChargeInfo;
import com.my.peiyinapp.bl.bizinterface.model.Data;
import com.my.peiyinapp.common.net.CountDownHelper;
import com.my.peiyinapp.net.callback.LoginListener;

import java.util.List;

public class ChargeListLoader extends ContextHolder {
    public interface ChargeListCallback {
        void onLoaded(List<ChargeInfo> chargeInfoList);

        void onFailed(String errorMessage);
    }

    public ChargeListLoader(Context ctx) {
        context3 = ctx;
    }

    public void loadChargeList(final ChargeListCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ApiClient.sendTtsDefault(context3, "1150", "", new LoginListener() {
                        @Override
                        public void onFailed(String errorNo, String errorMessage) {
                            // This two-argument failure form does not reach callback; it goes to
                            // CountDownHelper.reportFailure together with this listener.
                            CountDownHelper.reportFailure(this, errorNo, errorMessage);
                        }

                        @Override
                        public void onSuccess(String message) {
                            Data data = new Gson().fromJson(message, Data.class);
                            // If the reply carries no product array, Gson leaves the field null,
                            // so onLoaded then receives null rather than an empty list.
                            List<ChargeInfo> chargeInfoList = data.product;
                            callback.onLoaded(chargeInfoList);
                        }

                        @Override
                        public void onFailed(String message) {
                            callback.onFailed(message);
                        }
                    });
                } catch (Exception e) {
                    // Raised while issuing the request, this is reported from the worker thread
                    // with the localized network_error text.
                    callback.onFailed(context3.getString(R.string.network_error));
                }
            }
        }).start();
    }

    Context context3;
}
