/*
 * Logs a user in on a background thread by sending the credentials and profile fields as a JSON
 * map to ApiClient under request code "1096". On status "0" it copies the server's reply into the
 * shared UserProfile singleton and calls save(). Results reach the caller only through the
 * TextJoiner callbacks: onFailed with a message, or onSuccess with the server's descinfo.
 */
package com.my.peiyinapp.bl.bizinterface;

import android.content.Context;

import com.google.gson.Gson;
import com.fenvero.common.OaidManager;
import com.fenvero.common.deviceinfo.DeviceInfo;
import com.fenvero.jni.curl.utils.CryptographicUtils;
import com.my.peiyinapp.bl.db.UserProfile;
import com.my.peiyinapp.net.callback.LoginListener;
import com.my.peiyinapp.util.AppUtils;
import com.my.peiyinapp.util.DebugConfig;
import com.my.utils.strings.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

public class AccountApi2 extends ContextHolder {
	public AccountApi2(Context context){
		this.context = context;
	}

	public void login(final TextJoiner listener,final String authType, final String authName,final String authPassword,
			final String name, final String sex, final String qq, final String telephone, final String weixin, final String email, final String photo,
			final String authUnionId
			) {
		// A new thread per call keeps the network request off the caller's thread, so login
		// returns at once.
		new Thread(new Runnable() {

			public void run() {
				try {
					HashMap<String,String>map = new HashMap<String, String>();

					map.put("authtype",  authType);
					map.put("authname",  authName);
					map.put("authpassword",  authPassword);

					map.put("name",  name);
					map.put("sex",  sex);
					map.put("qq",  qq);
					map.put("telephone",  telephone);
					map.put("weixin",  weixin);
					map.put("email",  email);
					map.put("photo",  photo);

					// Only these three auth types send the union id; with any other type the key
					// is left out of the request. A null authType throws here and is reported
					// through the outer catch.
					if(authType.equals("weixin") || authType.equals("qq") || authType.equals("SMS")) {
						map.put("authunionid",  authUnionId);
					}

					// The map is serialized with Gson, so a null argument is left out of the JSON
					// instead of being sent as a value.
					ApiClient.sendTtsDefault(context, "1096",  new Gson().toJson(map), new LoginListener() {

						public void onSuccess(String result) {
							DebugConfig.log("1096  result=="+result);
							JSONObject jb;
							try {
								jb = new JSONObject(result);
								// Only status "0" goes on to fill the profile. An empty uuid falls
								// back to AppUtils.getUserId so deviceId is never left empty after
								// a successful login.
								if(jb.getString("status").equals("0")) {
									UserProfile.getInstanceWithContext(context).userId = jb.getString("userid");
									UserProfile.getInstanceWithContext(context).sessionId = jb.getString("sid");
									UserProfile.getInstanceWithContext(context).name = jb.getString("name");
									UserProfile.getInstanceWithContext(context).deviceId = jb.getString("uuid");
									if(StringUtil.isEmpty(UserProfile.getInstanceWithContext(context).deviceId)){
										UserProfile.getInstanceWithContext(context).deviceId = AppUtils.getUserId(context);
									}
								}else if(jb.getString("status").equals("100027")){
									listener.onFailed("请检查权限或升级版本");
									return;
								}else{
									listener.onFailed(jb.getString("descinfo"));
									return;
								}
							} catch (JSONException e) {
								e.printStackTrace();
								return;
							}

							try{
								// The user id and session id are pushed into OaidManager's device
								// config. A failure here is only printed, so the login still
								// completes.
								DeviceInfo o = OaidManager.getInstance().getConfig();
								o.setAndroidId(UserProfile.getInstance().userId);
								o = OaidManager.getInstance().getConfig();
								o.setAndroidIdMd5(UserProfile.getInstance().sessionId);
							}catch (Exception e){
								e.printStackTrace();
							}

							try{
								CryptographicUtils cu = new CryptographicUtils();
								cu.setUserId(UserProfile.getInstanceWithContext(context).userId,context);
                                    // Lowercasing lets "M" or "MAN" match below; an empty value
                                    // becomes "0".
                                    String s = jb.getString("sex").toLowerCase();
                                if(StringUtil.isEmpty(s)) {
                                    s = "0";
                                }
							   // sex arrives either as a number or as "m"/"man" for male
							   if(StringUtil.isNumeric(s)){
								   UserProfile.getInstanceWithContext(context).sex = Integer.parseInt(s);
                               } else {
								   // Any other non-numeric text, such as "f" or "female", becomes
								   // 1, and a numeric string such as "2" is stored as 2.
								   if(s.equals("m") || s.equals("man")) {
									   UserProfile.getInstanceWithContext(context).sex = 0;
								   }else {
									   UserProfile.getInstanceWithContext(context).sex = 1;
								   }
							   }
							   // All of these keys must be present. One missing key throws before
							   // save(), leaving the profile partly updated and unsaved, and is
							   // reported as onFailed("Exception").
							   UserProfile.getInstanceWithContext(context).qq = jb.getString("qq");
							   UserProfile.getInstanceWithContext(context).weixin = jb.getString("weixin");
							   UserProfile.getInstanceWithContext(context).telephone = jb.getString("telephone");
							   UserProfile.getInstanceWithContext(context).email = jb.getString("email");
							   UserProfile.getInstanceWithContext(context).photo = jb.getString("photo");

							   // Credentials stored here are the caller's arguments, not values
							   // echoed back by the server.
							   UserProfile.getInstanceWithContext(context).authType = authType;
							   UserProfile.getInstanceWithContext(context).authName = authName;
							   UserProfile.getInstanceWithContext(context).authPassword = authPassword;
							   UserProfile.getInstanceWithContext(context).authUnionid = authUnionId;

							   // save() runs only after every field is set, so the stored profile
							   // is complete.
							   UserProfile.getInstanceWithContext(context).dirtyFlag = jb.getBoolean("isFirstLogin");
							   UserProfile.getInstanceWithContext(context).save();
							   listener.onSuccess(jb.getString("descinfo"));
							} catch (JSONException e) {
								e.printStackTrace();
								listener.onFailed("Exception");
							}
						}

						@Override
						public void onFailed(String errorMessage) {
							listener.onFailed(errorMessage);
						}

					});
				} catch (Exception exception) {
					// Catches failures while building or sending the request, such as a null
					// authType, and reports them as "Exception".
					listener.onFailed("Exception");
				}
			}
		}).start();
	}

	/**
	 * Callback for login; onSuccess receives the server's descinfo text.
	 */
	public interface TextJoiner {
		void onFailed(String errorMessage);

		void onSuccess(String text);
	}
}
