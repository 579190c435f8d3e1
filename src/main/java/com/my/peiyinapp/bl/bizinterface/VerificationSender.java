/*
 * Submits a code under request code "1012" on a new background thread. When the reply's status is
 * "0", its integer "value" goes to Callback.onSuccess3; otherwise "100027" maps to a fixed
 * permission/upgrade message, and any other status forwards the server's "descinfo" to onFailed.
 */
package com.my.peiyinapp.bl.bizinterface;

import android.content.Context;

import com.google.gson.Gson;
import com.my.peiyinapp.R;
import com.my.peiyinapp.net.callback.LoginCallbacks;
import com.my.peiyinapp.net.callback.LoginListener;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交code，成功时回调返回的value。
 */
public class VerificationSender extends ContextHolder {

	public VerificationSender(Context context) {
		this.context = context;
	}

	public interface Callback {
		/**
		 * Receives the reply's "value" field read as an int.
		 */
		void onSuccess3(int value);
		void onFailed(String descinfo);
	}

	public void exchange(final Callback callback, final String code) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {

					HashMap<String,String> para = new HashMap<>();
					para.put("code",code);
					BizRequestHelper.sendTtsDefault(context, "1012", new Gson().toJson(para), new LoginListener() {
						@Override
						public void onFailed(String descinfo) {
							callback.onFailed(descinfo);
						}
						@Override
						public void onSuccess(String result) {
							JSONObject json = null;
							try {
								json = new JSONObject(result);
								String status = json.getString("status");
								if (status.equals("0")) {
									// getInt also accepts a numeric string, e.g. "5" gives 5; a
									// missing or non-numeric value throws JSONException.
									callback.onSuccess3(json.getInt("value"));
								} else {// 错误码
									if (status.equals("100027")) {
										callback.onFailed("请检查权限或升级版本");
									} else {
										String msg = json.getString("descinfo");
										callback.onFailed(msg);
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}

						@Override
						public void onFailed(String code,String msg) {
							// The two-argument failure goes to LoginCallbacks, not to the
							// caller's callback.
							LoginCallbacks.handleFailure(this,code,msg);
						}
					});
				} catch (Exception e) {
					// Catches exceptions thrown on the worker thread while building or sending the
					// request, e.g. when the map cannot be serialized.
					callback.onFailed(context.getString(R.string.network_error));
				}
			}
		}).start();
	}
}
