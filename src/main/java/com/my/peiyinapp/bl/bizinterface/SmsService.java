/*
 * Requests an SMS verification code for a phone number under request code 1057 and passes the
 * returned code back to the caller. The caller supplies a LoginListener directly rather than a
 * custom Callback. Its onSuccess receives the numeric "authcode" from the reply, converted to
 * text. Repeat calls in quick succession are dropped before any request is made.
 */
package com.my.peiyinapp.bl.bizinterface;

import android.content.Context;

import com.google.gson.Gson;
import com.my.peiyinapp.R;
import com.my.peiyinapp.net.callback.LoginCallbacks;
import com.my.peiyinapp.net.callback.LoginListener;
import com.my.peiyinapp.util.AppUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SmsService extends ContextHolder {

    public SmsService(Context context) {
        this.context = context;
    }

    /**
     * 发送短信验证码
     *
     * @param phone    手机号码
     */
    public void sendSmsCode(final LoginListener callback,
                                    final String phone) {
        // 主线程里不能进行网络请求（耗时操作）,要另开线程
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 约束：一个点击区域，多次点击产生的多次网络请求，只找第一次请求
                    if (AppUtils.isDoubleClick(800)) {
                        // When a call is dropped here, neither onSuccess nor onFailed is called on
                        // the listener, so a caller should not wait on it.
                        return;
                    }
                    Map<String, String> map = new HashMap<>();
                    map.put("telephone", phone);
                    // The sign name is a fixed value sent with every request, alongside the phone
                    // number.
                    map.put("signname", "示例科技");
                    Gson gson = new Gson();
                    String json = gson.toJson(map);
                    BizRequestHelper.sendTtsDefault(context, "1057", json, new LoginListener() {
                        @Override
                        public void onFailed(String msg) {
                            callback.onFailed(msg);
                        }

                        @Override
                        public void onSuccess(String data) {
                                try {
                                    JSONObject jsonObject = new JSONObject(data);
                                    // No "status" field is checked; success needs an
                                    // integer-valued "authcode", e.g. 4821 is delivered as the
                                    // string "4821".
                                    int authcode = jsonObject.getInt("authcode");
                                    String responsemsg = authcode+"";
                                    callback.onSuccess(responsemsg);
                                } catch (JSONException e) {
                                    // A reply without "authcode", or one that is not JSON, ends
                                    // here without notifying the listener.
                                    e.printStackTrace();
                                }
                        }

                        @Override
                        public void onFailed(String code, String msg) {
                            // The code-bearing failure goes to LoginCallbacks.handleFailed with
                            // this inner listener, not the caller's listener.
                            LoginCallbacks.handleFailed(this, code, msg);
                        }
                    });
                }catch (Exception e){
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }
        }).start();
    }
}
