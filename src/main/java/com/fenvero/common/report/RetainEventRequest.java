/*
 * Reports a single tracking event to the configured report URL on a background pool thread. send
 * builds a JSON body and POSTs it, then reads the whole reply. The body holds the command, the app
 * id, the device block from buildDeviceInfo, a vendor block with the track id, and an event block.
 * Every value comes from the shared config held by CountDownHelper, so that config must be set
 * before sending. The reply's status field picks which ResultCallback method runs, and any thrown
 * exception becomes onFailed with its message.
 */
package com.fenvero.common.report;

import android.util.Log;

import com.fenvero.common.CountDownHelper;
import com.fenvero.common.executor.ThreadPool;
import com.fenvero.common.utils.StringUtil;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class RetainEventRequest {
    /**
     * Both methods are called on the pool thread that ran the request, not on the caller's thread.
     */
    public interface ResultCallback {
        void onSuccess(String result);
        void onFailed(String result);
    }

    /**
     * Returns at once and the work runs later on ThreadPool. resultCallback must be non-null,
     * because even the catch block calls it.
     */
    public void send(final RetainManager2.EventType eventType, final String value, final ResultCallback resultCallback) {

        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {

                try {
                    // If the config is not set this throws, and the catch below reports it through
                    // onFailed.
                    String httpsURL = CountDownHelper.getInstance().getConfig().getReportUrl();
                    URL myUrl = new URL(httpsURL);

                    JSONObject object = new JSONObject();
                    object.put("cmd", "eventCall");
                    object.put("appid", CountDownHelper.getInstance().getConfig().getAppId());

                    JSONObject baseObj = buildDeviceInfo();
                    object.put("base", baseObj);

                    JSONObject vendorObj = new JSONObject();
                    JSONObject eventObj = new JSONObject();

                    vendorObj.put("trackid", CountDownHelper.getInstance().getConfig().getTrackId());

                    eventObj.put("type", eventType.getType());
                    // Values that StringUtil.isNotEmpty rejects are left out of the event, so the
                    // null value passed for ACTIVE, REGISTER and KEEP leaves only the type field.
                    if(StringUtil.isNotEmpty(value)){
                        eventObj.put("value", value);
                    }
                    // Only the two payment types carry a trade number and a product id. Both are
                    // read from the config when the request runs, not taken from the arguments.
                    if (eventType == RetainManager2.EventType.PAY || eventType == RetainManager2.EventType.PAY_ORDER) {
                        eventObj.put("out_trade_no", CountDownHelper.getInstance().getConfig().getOutTradeNo());
                        eventObj.put("product_id", CountDownHelper.getInstance().getConfig().getProductId());
                    }

                    object.put("vendor", vendorObj);
                    object.put("event", eventObj);
                    Log.d("BizRetainEventRequest",httpsURL);
                    Log.d("BizRetainEventRequest",object.toString());

                    HttpURLConnection conn = (HttpURLConnection) myUrl.openConnection();
                    // Twenty seconds covers connecting only, since no read timeout is set here.
                    conn.setConnectTimeout(20000);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setDoInput(true);
                    conn.setRequestProperty("Content-Type", "application/json;charset=utf-8");

                    String json = object.toString();
                    DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
                    //将要上传的内容写入流中
                    wr.write(json.getBytes("utf8"));
                    //刷新、关闭
                    wr.flush();
                    wr.close();

                    //获取输入流
                    InputStream inStrm = conn.getInputStream();
                    BufferedReader in = new BufferedReader(new InputStreamReader(inStrm));
                    String inputLine = "";
                    String result = "";
                    // Lines are joined with no separator, so a reply split over several lines
                    // still parses as one JSON text.
                    while ((inputLine = in.readLine()) != null) {
                        result += inputLine;
                    }
                    Log.d("BizRetainEventRequest", result);
                    JSONObject resultObj = new JSONObject(result);
                    // Throws if status is missing, and the catch turns that into onFailed.
                    String status = resultObj.getString("status");

                    // Status "0" is success and passes the raw reply on. "100027" passes a fixed
                    // message. Any other code passes the server's descinfo, so
                    // {"status":"5","descinfo":"x"} calls onFailed("x").
                    if (status.equals("0")) {
                        resultCallback.onSuccess(result);
                    } else if (status.equals("100027")) {
                        resultCallback.onFailed("请检查权限或升级版本");
                    } else {
                        resultCallback.onFailed(resultObj.getString("descinfo"));
                    }
                }catch (Exception e) {
                    resultCallback.onFailed(e.getMessage());
                }


            }
        });
    }
    /**
     * Fills the "base" block from the shared config. If the config is null it logs and returns an
     * empty object, so callers always get a non-null object, even when it is empty.
     */
    public JSONObject buildDeviceInfo(){
        JSONObject baseObj = new JSONObject();
        try {
            if(CountDownHelper.getInstance().getConfig() == null){
                Log.e("BizRetainEventRequest","MySdk is not init");
                throw new Exception("MySdk is not init");
            }
            Log.e("BizRetainEventRequest", CountDownHelper.getInstance().getConfig().getSummary());
            baseObj.put("sha1", CountDownHelper.getInstance().getConfig().getSha1());
            baseObj.put("df", CountDownHelper.getInstance().getConfig().getDf());
            baseObj.put("userid", CountDownHelper.getInstance().getConfig().getUserId());
            baseObj.put("sid", CountDownHelper.getInstance().getConfig().getSid());
            baseObj.put("deviceid", CountDownHelper.getInstance().getConfig().getDeviceId());
            baseObj.put("osid", CountDownHelper.getInstance().getConfig().getOsId());
            baseObj.put("lg", CountDownHelper.getInstance().getConfig().getLg());
            baseObj.put("version", CountDownHelper.getInstance().getConfig().getVersion());
            baseObj.put("ua", CountDownHelper.getInstance().getConfig().getUa());
            baseObj.put("model", CountDownHelper.getInstance().getConfig().getUa());
            baseObj.put("ap", "wifi");
            baseObj.put("appid", CountDownHelper.getInstance().getConfig().getAppId());
            baseObj.put("uag", CountDownHelper.getInstance().getConfig().getUag());
            baseObj.put("imei", CountDownHelper.getInstance().getConfig().getImei());
            baseObj.put("oaid", CountDownHelper.getInstance().getConfig().getOaid());
            baseObj.put("oaidmd5", CountDownHelper.getInstance().getConfig().getOaidMd5());
            baseObj.put("androidid", CountDownHelper.getInstance().getConfig().getAndroidId());
            baseObj.put("androididmd5", CountDownHelper.getInstance().getConfig().getAndroidIdMd5());
            baseObj.put("ip", CountDownHelper.getInstance().getConfig().getIp());
            baseObj.put("idfa", CountDownHelper.getInstance().getConfig().getIdfa());
        }catch (Exception e) {
            Log.e("BizRetainEventRequest",e.getMessage());
        }

        return baseObj;

    }
}
