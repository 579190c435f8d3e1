/*
 * Fetches text samples on a new background thread by sending request code "1025" with an empty
 * body, then maps the whole reply onto TextSamples with Gson and passes it to Callback.onSuccess
 * without checking any status field.
 */
package com.my.peiyinapp.bl.bizinterface;

import android.content.Context;

import com.google.gson.Gson;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.bizinterface.model.TextSamples;
import com.my.peiyinapp.net.callback.LoginCallbacks;
import com.my.peiyinapp.net.callback.LoginListener;

/**
 * 获取文本样本
 */
public class TextSampleLoader extends ContextHolder {

	public TextSampleLoader(Context context) {
		this.context = context;
	}


	public interface Callback{
		void onSuccess(TextSamples samples);
		void onFailed(String descinfo);
	}

	public void loadSamples(final Callback callback) {

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					BizRequestHelper.sendTtsDefault(context, "1025", "", new LoginListener() {
						@Override
						public void onFailed(String descinfo) {
							callback.onFailed(descinfo);
						}
						@Override
						public void onSuccess(String result) {
							// Fields missing from the reply keep TextSamples' defaults; an empty
							// or null result makes fromJson return null, which is passed on
							// unchanged.
							TextSamples samples = new Gson().fromJson(result,TextSamples.class);
							callback.onSuccess(samples);
						}
						@Override
						public void onFailed(String code,String msg) {
							// The two-argument failure goes to LoginCallbacks, not to the
							// caller's callback.
							LoginCallbacks.handleFailure(this,code,msg);
						}
					});
				} catch (Exception e) {
					// Covers exceptions thrown on the worker thread while the request is being
					// sent.
					callback.onFailed(context.getString(R.string.network_error));
				}
			}
		}).start();
	}
}
