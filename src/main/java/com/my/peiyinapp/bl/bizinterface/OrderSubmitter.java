/*
 * Builds a parameter map from the order type and a RealInfo, serializes it to JSON with Gson, and
 * sends it under request code "1082" through BizRequestHelper on a new background thread. The
 * reply's "status" decides the outcome: "0" passes the raw reply to listener.onSuccess, "100027"
 * gives a fixed message, and any other status forwards the server's "descinfo".
 */
package com.my.peiyinapp.bl.bizinterface;

import android.content.Context;

import com.google.gson.Gson;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.bizinterface.model.RealInfo;
import com.my.peiyinapp.net.callback.LoginListener;
import com.my.peiyinapp.net.callback.CountDownHelper;
import com.my.peiyinapp.util.AppUtils;
import com.my.utils.strings.StringUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交订单
 **/
public class OrderSubmitter extends ContextHolder {

	public OrderSubmitter(Context context) {
		this.context = context;
	}
	
	public void submit(final String type, final RealInfo info, final LoginListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HashMap<String,String> para = new HashMap<>();
					para.put("type",type);
					para.put("out_trade_no", info.out_trade_no);
					para.put("status", info.status);
					//type为4时才填写的参数
					if(type.equals("4")){
						para.put("fee", info.fee);
						// An empty paid is set to "0" on the caller's own RealInfo object and no
						// "paid" entry is sent; a non-empty value is sent formatted with the
						// "#.##" pattern.
						if(StringUtil.isEmpty(info.paid)){
							info.paid = "0";
						}else{
							para.put("paid", AppUtils.formatDecimal("#.##",info.paid));
						}
						para.put("giftcard", info.giftcard);
						para.put("originTradeNo",info.originTradeNo);
						para.put("anchorid",info.anchorid);
						para.put("anchorname",info.anchorname);
						para.put("samplename",info.samplename);
						para.put("sampleurl",info.sampleurl);
						para.put("text",info.text);
						para.put("textlength",info.textlength);
						para.put("bgmurl",info.bgmurl);
						para.put("bgmname",info.bgmname);
						para.put("videourl",info.videourl);
						para.put("note",info.note);
						para.put("telephone", info.telephone);
					}
					BizRequestHelper.sendTtsDefault(context, "1082", new Gson().toJson(para), new LoginListener() {
						@Override
						public void onFailed(String descinfo) {
							listener.onFailed(descinfo);
						}

						@Override
						public void onSuccess(String result) {
							JSONObject json = null;
							try {
								json = new JSONObject(result);
								// getString throws JSONException if "status" is absent, so such a
								// reply reaches the catch below and reports network_error.
								String status = json.getString("status");
								if (status.equals("0")) {
									listener.onSuccess(result);
								} else {// 错误码
									if (status.equals("100027")) {
										listener.onFailed("请检查权限或升级版本");
									} else {
										String msg = json.getString("descinfo");
										listener.onFailed(msg);
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
								listener.onFailed(context.getString(R.string.network_error));
							}

						}

						@Override
						public void onFailed(String code,String msg) {
							// Two-argument failures are handed to CountDownHelper together with
							// this listener rather than to the caller's listener.
							CountDownHelper.handleFailure(this,code,msg);
						}
					});
				} catch (Exception e) {
					// Catches exceptions raised on the worker thread while building or sending,
					// such as a null type or info dereferenced above.
					listener.onFailed(context.getString(R.string.network_error));
				}
			}
		}).start();
	}
}
