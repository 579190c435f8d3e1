/*
 * Reads the current user's profile from the UserProfile instance for this context, sends its
 * fields as a JSON map under request code "1005" on a new background thread, and reports the
 * outcome through the nested Callback. Exceptions while building or sending, or a reply that
 * cannot be parsed, report the network_error string.
 */
package com.my.peiyinapp.bl.bizinterface;

import android.content.Context;

import com.google.gson.Gson;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.db.UserProfile;
import com.my.peiyinapp.net.callback.LoginCallbacks;
import com.my.peiyinapp.net.callback.LoginListener;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更新个人信息
 */
public class ProfileUpdater extends ContextHolder {

	public ProfileUpdater(Context context) {
		this.context = context;
	}

	/**
	 * onSuccess receives the server's "descinfo" text and onFailed a message ready to show.
	 */
	public interface Callback {
		void onSuccess(String descinfo);
		void onFailed(String descinfo);
	}

	public void update(final Callback callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {

					HashMap<String,String> para = new HashMap<>();
					para.put("name", UserProfile.getInstanceWithContext(context).name);
					// Concatenating with "" turns sex into its string form, e.g. 1 becomes "1".
					para.put("sex", "" + UserProfile.getInstanceWithContext(context).sex);
					para.put("qq", UserProfile.getInstanceWithContext(context).qq);
					para.put("telephone", UserProfile.getInstanceWithContext(context).telephone);
					para.put("weixin", UserProfile.getInstanceWithContext(context).weixin);
					para.put("email", UserProfile.getInstanceWithContext(context).email);
					para.put("photo", UserProfile.getInstanceWithContext(context).photo);
					BizRequestHelper.sendTtsDefault(context, "1005", new Gson().toJson(para), new LoginListener() {
						@Override
						public void onFailed(String descinfo) {
							callback.onFailed(descinfo);
						}
						@Override
						public void onSuccess(String result) {
							JSONObject json = null;
							try {
								// The status field is never inspected, so any reply carrying a
								// "descinfo" string counts as success; a reply without one throws
								// JSONException and reports network_error.
								json = new JSONObject(result);
								String msg = json.getString("descinfo");
								callback.onSuccess(msg);

							} catch (JSONException e) {
								e.printStackTrace();
								callback.onFailed(context.getString(R.string.network_error));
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
					// Reached only for exceptions thrown on this worker thread, not for failures
					// reported through the listener.
					callback.onFailed(context.getString(R.string.network_error));
				}
			}
		}).start();
	}
}
